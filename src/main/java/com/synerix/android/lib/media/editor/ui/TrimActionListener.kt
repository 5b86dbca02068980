/*
 * Opens and closes the trim panel. Action 0 inflates a VideoTrimmerView, links it to the
 * activity's model and player, and supplies a duration either at once or through a
 * DurationObserver. It then restarts playback with the trimmer as the player's video listener. The
 * panel's close and confirm buttons get listeners that detach it again.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.view.View
import android.widget.TextView
import com.synerix.android.lib.media.editor.MediaEditor
import com.synerix.android.lib.media.editor.widget.DurationObserver
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.recorder.base.ad.house.HouseAdController
import com.synerix.android.recorder.base.ad.house.HouseAdType
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class TrimActionListener(private val activity: MediaEditActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                Analytics.logEvent("r_6_3video_editpage_trim")
                activity.setEditMode(1)
                activity.mBinding.frameContainer.removeAllViews()
                val frame = activity.mBinding.frameContainer
                // With attachToRoot false, inflate returns the layout's own root. That root is
                // added by hand and must be a VideoTrimmerView, or the cast throws.
                val rootView = activity.layoutInflater.inflate(
                    R.layout.video_trimm_frame,
                    frame,
                    false
                )
                frame.addView(rootView)
                if (rootView == null) {
                    throw NullPointerException("rootView")
                }
                val trimmerView = rootView as VideoTrimmerView
                activity.trimmerView = trimmerView
                trimmerView.apply {
                    setMediaEditModel(activity.modelView)
                    val playerView = activity.mBinding.playerView
                    videoView = playerView
                    mVideoView = playerView.videoView

                    val durationData = MediaEditor.getInstance().duration
                    // When the duration data is non-null and its d() result is a nonzero Long, the
                    // player's duration is cut to whole seconds; with integer milliseconds, 12345
                    // becomes 12000. Otherwise one DurationObserver is created on first need,
                    // reused afterwards, and passed to the duration object.
                    if (durationData != null && (durationData.d() as Long) != 0L) {
                        // 有Duration回调的情况
                        duration(mVideoView.duration / 1000 * 1000)
                    } else {
                        // 没有Duration回调的情况
                        if (mDurationObserver == null) {
                            mDurationObserver = DurationObserver(this)
                        }
                        MediaEditor.getInstance().duration.f(mDurationObserver)
                    }

                    // videoUri must be set before this panel opens, or the !! throws.
                    initTimeImages(activity, activity.videoUri!!)
                }
                activity.mBinding.playerView.setOnVideoListener(trimmerView)
                // Unlike the music panel, the trim preview restarts from position 0, without fade
                // pause and in VIDEO mode.
                activity.mBinding.playerView.apply {
                    isFadePause = false
                    seekTo(0)
                    start()
                    adsorb = RecorderVideoView.PlayerMode.VIDEO
                }

                trimmerView.setOnCloseClick(MediaEditActionListener(activity, 3))
                trimmerView.setOnSureClick(BgmActionListener(activity, 1))

                trimmerView.findViewById<TextView>(R.id.trim_middle_tv)?.apply {
                    val house = HouseAdController.getHouseAd(HouseAdType.Interstitial)
                    // With no interstitial house ad, the label gets an (AD) suffix and the tap
                    // falls to MediaEditActionListener's store-listing branch. Otherwise the plain
                    // label is used and the tap goes to ClickActionRouter with the house ad.
                    val listener = if (house == null) {
                        text = "${resources.getString(R.string.vidma_trim_middle)} (AD)"
                        MediaEditActionListener(activity, 4)
                    } else {
                        text = resources.getString(R.string.vidma_trim_middle)
                        ClickActionRouter(1, house, activity)
                    }
                    setOnClickListener(listener)
                }
            }
            1 -> {
                AppUtil.openStoreListing(activity)
            }
            else -> {
                activity.mBinding.playerView.setOnVideoListener(null)
                activity.closeEditPanel()
            }
        }
    }
}
