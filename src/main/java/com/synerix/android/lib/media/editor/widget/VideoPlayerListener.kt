/*
 * Reacts to an IMediaPlayer for a RecorderVideoView. When the source is prepared it stores the
 * player and video size, applies the stored BGM volume outside "preivew" mode, seeks to the
 * current position within the range, and starts playback if a start was pending. On failure it
 * reports the error, marks the view ERROR and may offer a bug-report dialog.
 */
package com.synerix.android.lib.media.editor.widget

import app.media.bridge.UserProfileCache
import android.content.Context
import android.media.AudioManager
import android.view.View
import app.media.trim.Analytics
import com.synerix.android.lib.media.editor.MediaEditor
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.media.player.IMediaPlayer
import com.synerix.android.recorder.base.BugHunterHelper
import com.synerix.android.recorder.base.BugHunterWrapper
import com.synerix.android.recorder.base.RecLogger as LogUtil
import sf.ConfigManager

class VideoPlayerListener(
    private val view: RecorderVideoView
) : IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnErrorListener {

    /**
     * Called when the media source is ready for playback.
     */
    override fun onPrepared(mp: IMediaPlayer) {
        with(view) {
            LogUtil.debug("RecorderVideoView") { "MEDIA_PLAYER_EVENT:onPrepared" }
            // Keeps the screen on while this player plays.
            mp.setScreenOnWhilePlaying(true)

            state = RecorderVideoView.RecorderPlayerState.PREPARED
            player = mp
            // Outside "preivew" mode the player follows the stored BGMInfo volume, applied equally
            // to left and right.
            if ("preivew" != mPreviewMode) {
                val bgmData = MediaEditor.getInstance().getBgmData()
                if (bgmData.value != null) {
                    val volume = (bgmData.value as BGMInfo).volume
                    player.setVolume(volume, volume)
                }
            }
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            updateTimeRange()
            // Seek bar progress is relative to the range, so mRangeStart is added; progress 2000
            // with a range start of 5000 seeks to 7000.
            seekTo(binding.seekBar.progress + mRangeStart)
            // Playback starts only when both flags are set; clearing mIsPrepared stops a later
            // onPrepared from starting it again unless the flag is set anew.
            if (mIsPrepared && mPendingStart) {
                mIsPrepared = false
                mp.start()
                updatePlayState(true, true)
                setHideControlDelayAndShow(false)
            }
            if ("preivew" != mPreviewMode) {
                // In editing mode the editor is told to play between mRangeStart and mRangeEnd.
                MediaEditor.getInstance().playRange(mRangeStart, mRangeEnd)
            } else if (mp.isPlaying) {
                // Hint the user to unmute when the system music volume is zero
                val am = context
                    .getSystemService(Context.AUDIO_SERVICE)
                        as AudioManager?
                if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    // In "preivew" mode, while playing, an unmute hint shows when the system music
                    // stream is at 0, and disableUnmuteIv is posted to run 3000 ms later.
                    binding.unmuteIV.visibility = View.VISIBLE
                    postDelayed(disableUnmuteIv, 3000L)
                }
            }
        }
    }

    /**
     * Called when playback fails; may offer the bug report dialog.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Every error is reported, before the state changes and whatever the config says.
        Analytics.reportEvent("r_6_0video_player_error") {
            this.error(what, extra)
        }
        return with(view) {
            state = RecorderVideoView.RecorderPlayerState.ERROR
            // Without the showPop config flag no dialog is offered and false is returned.
            if (!ConfigManager.getInstance().getBoolean("showPop"))
                return@with false
            val profile = UserProfileCache.Holder.INSTANCE
            // Only when both checks say the user is not pro: isPro's value must be exactly false,
            // so null does not count, and isProUser must be false.
            if (profile.isPro.value == false && !profile.isProUser) {
                val wrapper = BugHunterWrapper(null, mVideoPath, "player", true)
                BugHunterHelper.showBugHunterDialog(context, wrapper)
                return@with true
            }
            false
        }
    }
}
