/*
 * Handles each sample a SoundPool finishes loading for the audio settings test. A failed load
 * tears the pool down and resets the view model to Idle. Every second successful load starts
 * looped playback of all samples at volumes read from preferences. State is shared with
 * AudioSettingViewModel through loadedCount, sampleIds, streamIds, soundPool and mockAudioState,
 * and the view is re-enabled on both failure and completion.
 */
package com.synerix.android.fullapp.setting

import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.media.SoundPool
import android.view.View
import android.widget.Toast
import text.StringBuilders
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import analytics.Analytics
import ui.showAsRoot
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class SoundLoadListener(
    val view: View,
    val viewModel: AudioSettingViewModel,
    val context: Context) : SoundPool.OnLoadCompleteListener {

    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // A non-zero status means this sample failed. Sounds are stopped and the pool is released
        // and cleared so nothing is left playing, and the UI goes back to Idle.
        if (status != 0) {
            view.isEnabled = true
            viewModel.stopSounds()
            viewModel.soundPool?.release()
            viewModel.soundPool = null
            viewModel.mockAudioState.value = AudioSettingViewModel.MockAudioState.Idle
            Toast.makeText(context, R.string.vidma_audio_player_fail, Toast.LENGTH_LONG).showAsRoot()
            Analytics.logEvent("dev_audio_volume_sound_pool_error")
            return
        }
        // loadedCount is not reset here, so the check below fires on the 2nd, 4th and later even
        // loads. For example, a count of 1 waits, and a count of 2 starts playback.
        viewModel.loadedCount++
        // both samples have to be loaded before playback starts
        if (viewModel.loadedCount % 2 == 0) {
            view.isEnabled = true
            val pool = soundPool!!
            for (id in viewModel.sampleIds) {
                val rid = id.toInt()
                val ids = viewModel.sampleIds
                // The first sample id plays at the mic volume and the second at the sound volume,
                // each clamped to 0–100, while any other id plays at full volume. For example, a
                // stored 130 becomes 100, which gives 1.0f.
                val volume: Int = if (ids.isNotEmpty() && ids[0].toInt() == rid) {
                    AppPrefs.getMicVolume().run {
                        when {
                            this < 0 -> 0
                            this > 100 -> 100
                            else -> this
                        }
                    }
                } else if (viewModel.sampleIds.size > 0 && viewModel.sampleIds[1].toInt() == rid) {
                    AppPrefs.getSoundVolume().run {
                        when {
                            this < 0 -> 0
                            this > 100 -> 100
                            else -> this
                        }
                    }
                } else {
                    100
                }

                val volumeValue = volume / 100.0f
                // Plays with priority 1, loop -1 (forever) and rate 1.0f. A return value of 0
                // means the sound did not start.
                val streamId = pool.play(rid, volumeValue, volumeValue, 1, -1, 1.0f)
                if (streamId > 0) {
                    // Stream ids are kept by sample id so that VolumeSeekListener can later change
                    // the volume of a playing stream.
                    viewModel.streamIds.put(rid, streamId)
                    // The log line is built only when level 4 is loggable, and it is then
                    // recorded, printed or both, depending on the logger's flags.
                    if (LogUtil.isLoggable(4)) {
                        val message = StringBuilders.buildLogLine(
                            "Thread[", Thread.currentThread().name, "]: ",
                            "method->setOnLoadCompleteListener streamId: $streamId sampleId: $rid",
                            "AudioSettingViewModel"
                        )
                        if (LogUtil.recordEnabled) {
                            RecLogger.appendLog("AudioSettingViewModel", message, LogUtil.logRecords)
                        }
                        if (LogUtil.printEnabled) {
                            L.d("AudioSettingViewModel", message)
                        }
                    }
                    // The state is set to Start for each stream that starts, so a failed second
                    // stream still leaves Start if the first one played.
                    viewModel.mockAudioState.value = AudioSettingViewModel.MockAudioState.Start
                } else {
                    Toast.makeText(context, R.string.vidma_audio_player_fail, Toast.LENGTH_LONG).showAsRoot()
                }
            }
        }
    }
}
