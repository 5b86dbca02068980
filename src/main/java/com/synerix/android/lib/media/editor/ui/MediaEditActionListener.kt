/*
 * Handles media editor clicks by action: 0 backs out, 1 opens the background music panel, 2 and 3
 * close a panel, and any other code opens the store listing. The music panel is inflated into the
 * activity's frame container and seeded from the editor's stored BGM info. Its close and confirm
 * buttons are wired to listeners that clear the player's video listener and close the panel. This
 * way the panel and the player callbacks are attached and detached together.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.view.View
import android.widget.ImageView
import com.synerix.android.lib.media.editor.MediaEditor
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.recorder.base.AppUtil
import app.media.bridge.AppEvents
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class MediaEditActionListener(
    private val activity: MediaEditActivity,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // With unsaved edits the exit dialog is shown. Otherwise a video action event with
                // a bare Any() payload is posted before the activity finishes.
                if (activity.isEdited || activity.isModified) {
                    activity.showExitDialog()
                } else {
                    AppEvents.videoActionEvent.setValue(
                        AppEvents.tagContextEvent(
                            activity,
                            Any()
                        )
                    )
                    activity.finish()
                }
            }
            1 -> {
                Analytics.logEvent("r_6_4video_editpage_music")
                activity.setEditMode(1)
                activity.mBinding.frameContainer.removeAllViews()
                activity.mBinding.playerView.apply {
                    adsorb = RecorderVideoView.PlayerMode.BOTH
                    isFadePause = true
                    start()
                }
                // With attachToRoot true, inflate returns the frame container rather than the new
                // layout, so the BGM view is then looked up by id inside it.
                val rootBGM = activity.layoutInflater.inflate(
                    R.layout.video_bgm_frame,
                    activity.mBinding.frameContainer,
                    true
                )
                activity.bgmView = rootBGM.findViewById(R.id.bgm_frame)
                activity.bgmView?.apply {
                    val playerView = activity.mBinding.playerView
                    videoView = playerView
                    playerView?.videoView
                    val bgmData = MediaEditor.getInstance().getBgmLiveData()?.d() as BGMInfo?
                    mBinding.videoVolumeSeekBar.max = 100
                    if (bgmData != null) {
                        val factor = 100f
                        // Stored volumes are fractions scaled to the 0 to 100 bar and truncated,
                        // so 0.355 becomes 35. With no stored info, the video bar starts at 100
                        // and the BGM bar at 20.
                        mBinding.bgmVolumeSeekBar.progress = (bgmData.bgmVolume * factor).toInt()
                        mBinding.videoVolumeSeekBar.progress = (bgmData.videoVolume * factor).toInt()
                        bgmData.uri?.let { setBgm(it, bgmData.name) }
                    } else {
                        mBinding.videoVolumeSeekBar.progress = 100
                        mBinding.bgmVolumeSeekBar.progress = 20
                    }
                    if (mBinding.videoVolumeSeekBar.progress == 0) {
                        mBinding.videoVolumeText.text = "0%"
                    }
                    onVideoVolumeChanged(mBinding.videoVolumeSeekBar.progress, true)
                }
                // Player callbacks now go to bgmView, which is null if bgm_frame was not found in
                // the inflated layout.
                activity.mBinding.playerView.setOnVideoListener(activity.bgmView)

                rootBGM.findViewById<ImageView>(R.id.close_iv)?.apply {
                    setOnClickListener(MediaEditActionListener(activity, 2))
                }
                // Adding music opens the BGM list for a result. Confirming goes to
                // TrimActionListener's last branch, which clears the video listener and closes the
                // panel like the close button.
                activity.bgmView?.setAddBGMListener(BgmActionListener(activity, 0))
                activity.bgmView?.setOnSureClick(TrimActionListener(activity, 2))
            }
            2 -> {
                activity.mBinding.playerView.setOnVideoListener(null)
                activity.closeEditPanel()
            }
            3 -> {
                activity.mBinding.playerView.setOnVideoListener(null)
                activity.closeEditPanel()
            }
            else -> {
                AppUtil.openStoreListing(activity)
            }
        }
    }
}
