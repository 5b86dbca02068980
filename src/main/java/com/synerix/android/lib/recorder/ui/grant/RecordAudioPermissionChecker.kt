/*
 * Tests microphone access by opening and starting a real AudioRecord instead of asking the
 * permission API. The outcome is stored in AudioPermissionCache. It is then handed to the caller's
 * activity as a synthetic onRequestPermissionsResult for RECORD_AUDIO, and the time taken is
 * logged. The activity is held weakly, so if it is gone the result is only cached and logged.
 */
package com.synerix.android.lib.recorder.ui.grant

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import androidx.appcompat.app.AppCompatActivity

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import analytics.Analytics

internal object RecordAudioPermissionChecker {

    /**
     * Try to open microphone and check is there a permission denial
     */
    fun requestPermission(
        coroutineScope: CoroutineScope,
        weakCallback: WeakReference<AppCompatActivity>,
        requestCode: Int,
    ) {
        // The probe runs on the IO dispatcher so that opening the recorder stays off the main
        // thread.
        coroutineScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val result = run {
                // Stays false unless the recorder reaches the recording state; any exception
                // leaves it false.
                var isRecording = false
                var audioRecord: AudioRecord? = null
                try {
                    // A non-positive size, which is how getMinBufferSize reports errors, is
                    // replaced with 1024 bytes.
                    val minBufferSize = AudioRecord.getMinBufferSize(
                        44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT
                    ).let {
                        if (it > 0) {
                            it
                        } else {
                            1024
                        }
                    }
                    // Twice the minimum buffer is requested, so a minimum of 3528 gives 7056. An
                    // instance that fails to initialise is released inside takeIf and replaced by
                    // null.
                    audioRecord = AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize * 2
                    ).takeIf { it.state == AudioRecord.STATE_INITIALIZED || run { it.release(); false } }
                    if (audioRecord != null && audioRecord.state == AudioRecord.STATE_INITIALIZED) {
                        // start recording
                        audioRecord.startRecording()
                        // check recording state
                        if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                            isRecording = true
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                } finally {
                    // Releases on every path; the instance already released in takeIf is null
                    // here, so it is not released twice.
                    audioRecord?.release()
                }
                isRecording
            }
            // The cache is written before the callback is posted, so the callback can read it.
            AudioPermissionCache.audioState = result
            // This runs as a child of the same launch, so cancelling the scope also drops the
            // delivery.
            launch(context = Dispatchers.Main.immediate) {
                weakCallback.get()?.onRequestPermissionsResult(
                    requestCode,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    if (result) {
                        intArrayOf(PackageManager.PERMISSION_GRANTED)
                    } else {
                        intArrayOf(PackageManager.PERMISSION_DENIED)
                    }
                )
                // Clearing the reference means a later read of this WeakReference returns null.
                weakCallback.clear()
            }
            // The child launch does not suspend, so the logged duration covers the probe but not
            // the callback.
            val duration = System.currentTimeMillis() - startTime
            Analytics.logEvent("dev_audio_permission_check_duration") {
                putString("duration", duration.toString())
            }
        }
    }
}
