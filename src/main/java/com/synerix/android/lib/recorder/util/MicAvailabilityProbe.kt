/*
 * Tests the microphone by creating an AudioRecord through ScreenUtils, starting it and taking one
 * non-blocking read, then reports the elapsed time and outcome to analytics. The result starts as
 * true, and each failed step turns it false: a recorder that does not enter the recording state, a
 * negative read count, or any exception. A null recorder returns false at once without the timing
 * event. The finally block releases any recorder that was created.
 */
package com.synerix.android.lib.recorder.util

import analytics.Analytics
import android.media.AudioRecord
import android.util.Log
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLog
import kotlin.jvm.internal.Ref
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Checks whether the microphone can be used: creates an [AudioRecord], starts it and reads from
 * it once without blocking. Returns true if the mic reads data successfully.
 */
internal suspend fun probeMicAvailability(): Boolean {
    // Timing starts before creation, so the reported duration includes opening the recorder.
    val start = System.currentTimeMillis()
    val audioValid = Ref.BooleanRef()
    audioValid.element = true
    var recorder: AudioRecord? = null
    try {
        recorder = ScreenUtils.createAudioRecord()
        // The finally block still runs on this return, but with a null recorder there is nothing
        // to release.
        if (recorder == null) {
            Analytics.logEvent("dev_fail_to_create_audio")
            return false
        }
        if (AppLogger.isLoggable(4)) {
            val message = "Thread[${Thread.currentThread().name}]: method->validateMicAvailability recordingState: ${recorder.recordingState}"
            Log.i("recorder", message)
            if (AppLogger.memoryLogEnabled) {
                AppLogger.memoryLogs.add(Pair("recorder", message))
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.info("recorder", message)
            }
        }

        recorder.startRecording()
        // The state is read back after startRecording, and any value other than
        // RECORDSTATE_RECORDING marks the mic unusable.
        if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            if (AppLogger.isLoggable(5)) {
                val message = "Thread[${Thread.currentThread().name}]: method->validateMicAvailability recordingState is illegal it's state: ${recorder.recordingState}"
                Log.w("recorder", message)
                if (AppLogger.memoryLogEnabled) {
                    AppLogger.memoryLogs.add(Pair("recorder", message))
                }
                if (AppLogger.fileLogEnabled) {
                    FileLog.warn("recorder", message)
                }
            }
            recorder.stop()
            audioValid.element = false
        } else {
            val bufferSize = 512
            val buffer = ByteArray(bufferSize)
            // READ_NON_BLOCKING returns at once with however many bytes are ready, so a read of 0
            // counts as success and only negative error codes fail.
            val readSize = recorder.read(buffer, 0, bufferSize, AudioRecord.READ_NON_BLOCKING)
            if (readSize < 0) {
                if (AppLogger.isLoggable(5)) {
                    val message = "Thread[${Thread.currentThread().name}]: method->validateMicAvailability recorder read error readSize: $readSize"
                    Log.w("recorder", message)
                    if (AppLogger.memoryLogEnabled) {
                        AppLogger.memoryLogs.add(Pair("recorder", message))
                    }
                    if (AppLogger.fileLogEnabled) {
                        FileLog.warn("recorder", message)
                    }
                }
                audioValid.element = false
            } else if (AppLogger.isLoggable(5)) {
                val message = "Thread[${Thread.currentThread().name}]: method->validateMicAvailability succeed to read readSize: $readSize"
                Log.w("recorder", message)
                if (AppLogger.memoryLogEnabled) {
                    AppLogger.memoryLogs.add(Pair("recorder", message))
                }
                if (AppLogger.fileLogEnabled) {
                    FileLog.warn("recorder", message)
                }
            }
        }

        // On the state-failure branch this is a second stop call, and any exception it throws
        // lands in the catch below.
        recorder.stop()
    } catch (e: Exception) {
        // Any exception from creation, start, read or stop is logged and sent to Crashlytics, and
        // it yields an unusable-mic result instead of propagating.
        AppLogger.logError("recorder", { "method->validateMicAvailability failed" }, e)
        FirebaseCrashlytics.getInstance().recordException(e)
        audioValid.element = false
    } finally {
        recorder?.release()
    }

    val duration = System.currentTimeMillis() - start
    // The event carries the measured milliseconds and the final result, so a mic that fails after
    // creation still reports its timing.
    Analytics.logEvent("r_3_5record_mic_detection_time") {
        putLong("duration", duration)
        putBoolean("result", audioValid.element)
    }

    return audioValid.element
}
