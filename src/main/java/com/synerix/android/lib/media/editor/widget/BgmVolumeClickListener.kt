/*
 * Handles the volume panel's button by mode. Mode 0 toggles the original video sound: the current
 * seek bar progress is kept in videoMuteView's tag while muted and put back on the next click. Any
 * other mode applies both seek bar volumes to MediaEditor, reports non-default values, then
 * notifies onApplyListener.
 */
package com.synerix.android.lib.media.editor.widget

import android.view.View
import app.media.trim.Analytics
import com.synerix.android.lib.media.editor.MediaEditor

class BgmVolumeClickListener(private val bgmView: VideoBGMView, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Toggles the original sound between muted and the remembered volume
                with(bgmView.mBinding) {
                    val tag = videoMuteView.tag
                    // A null tag or "reset" means not muted, so this click mutes; an Int tag holds
                    // the progress to restore.
                    if (tag != null && tag != "reset") {
                        if (tag !is Int) {
                            // Any other tag type is rejected rather than silently restored.
                            throw IllegalArgumentException("tag is illegal")
                        }
                        videoSeekBar.progress = tag
                        videoMuteView.tag = "reset"
                    } else {
                        val progress = videoSeekBar.progress
                        // Remembering 60 here lets the next click set the bar back to 60.
                        videoMuteView.tag = progress
                        videoSeekBar.progress = 0
                    }
                }
            }
            else -> {
                val videoVolume = bgmView.mBinding.videoSeekBar.progress
                var musicVolume = bgmView.mBinding.musicSeekBar.progress
                if (bgmView.mpMusic == null) {
                    // With no music player the BGM path is cleared and the music volume falls back
                    // to 20.
                    bgmView.mBgmPath = ""
                    musicVolume = 20
                } else {
                    // Events are reported only for values away from the defaults of 100 for video
                    // and 20 for music.
                    if (videoVolume != 100) {
                        Analytics.reportEvent("r_6_4_1video_editpage_original_volume") {
                            volume = videoVolume
                        }
                    }
                    if (musicVolume != 20) {
                        Analytics.reportEvent("r_6_4_2video_editpage_bgm_volume") {
                            volume = musicVolume
                        }
                    }
                }
                // Percentages become fractions: 80 and 20 are passed as 0.8 and 0.2.
                MediaEditor.getInstance().configMusicVolume(
                    videoVolume / 100f,
                    musicVolume / 100f,
                    bgmView.mpMusic,
                    bgmView.mBgmPath
                )

                bgmView.onApplyListener?.onClick(view)
            }
        }
    }
}
