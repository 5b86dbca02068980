/*
 * Drives the sound volume seek bar on the audio settings screen. onStartTrackingTouch allows a
 * drag only when recording is not active and saves the starting progress. onProgressChanged then
 * either snaps the bar back to that progress or applies the new level to the second sample's
 * playing stream. onStopTrackingTouch locks changes again and stores the final progress under
 * soundVolume, and the activity's isVolumeAdjustable and lastVolumeProgress link these calls in
 * that order.
 */
package com.synerix.android.fullapp.setting

import android.widget.SeekBar
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.app.AppPrefs
import capture.state.StateUtils.isActive

class VolumeSeekListener(val activity: AudioSettingActivity) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && !activity.isVolumeAdjustable) {
            // While locked, each user move is undone. That reset is not fromUser, so it does not
            // come back into this branch.
            seekBar?.progress = activity.lastVolumeProgress
        } else if (fromUser && seekBar != null) {
            activity.viewModel.internalVolumeText.value = seekBar.progress.toString() + "%"
            val model = activity.viewModel
            var volumePercent = seekBar.progress
            val ids = model.sampleIds
            // the second loaded sample is the sound whose volume the bar controls
            if (ids.size > 1) {
                volumePercent = when {
                    volumePercent < 0 -> 0
                    volumePercent > 100 -> 100
                    else -> volumePercent
                }
                // For example, progress 40 becomes 0.4f on both channels. A stream is changed only
                // when streamIds holds a positive id for it, so nothing happens before playback
                // starts.
                val volumeValue = volumePercent / 100.0f
                val sampleId = ids[1].toInt()
                if (sampleId > 0) {
                    val streams = model.streamIds
                    if (streams.containsKey(sampleId)) {
                        val streamId = streams[sampleId]
                        if (streamId != null && streamId > 0) {
                            model.soundPool?.setVolume(streamId, volumeValue, volumeValue)
                        }
                    }
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (ScreenRecorder.recordState.isActive()) {
            activity.isVolumeAdjustable = false
            seekBar?.progress?.let {
                activity.lastVolumeProgress = it
            }
            //func in record state
            activity.viewModel.showRecordingWarning(activity)
        } else {
            //func in idle state
            if (activity.viewModel.isPlaying()) {
                // Play stays disabled during the drag when sound is playing, and
                // onStopTrackingTouch enables it again.
                activity.viewModel.playEnabled.value = false
            }
            activity.isVolumeAdjustable = true
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (activity.viewModel.isPlaying()) {
            activity.viewModel.playEnabled.value = true
        }
        // Locks the bar until the next touch starts. The progress is saved even after a rejected
        // drag, and in that case it has been reset to lastVolumeProgress.
        activity.isVolumeAdjustable = false
        seekBar?.run {
            // apply() writes the edit in the background, without waiting for it to finish.
            val editor = AppPrefs.appPrefs.edit()
            editor.putInt("soundVolume", this.progress)
            editor.apply()
        }
    }
}
