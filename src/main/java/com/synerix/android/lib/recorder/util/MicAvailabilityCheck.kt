/*
 * Probes the microphone and ends the mic check that runMicCheckTimeout races against. Both paths
 * share the audioValid holder, MicCheckState.pendingJob and MicCheckState.micAvailable, which
 * serves as the flag that the check has ended. Whichever path finishes first runs pendingAction.
 * If the flag is already set when the probe returns, this path does nothing more.
 */
package com.synerix.android.lib.recorder.util

import android.util.Log
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [probeMicAvailability] on another dispatcher and stores the result in [audioValid]; the
 * debug simulation forces the result to false. Unless the timeout has already finished the check,
 * cancels the timeout job, runs [pendingAction] if that job existed and marks the check as finished.
 */
internal suspend fun checkMicAvailable(
    audioValid: Ref.ObjectRef<Boolean>,
    pendingAction: () -> Unit,
) {
    // The probe runs on Dispatchers.IO because it opens and reads an AudioRecord; this call
    // suspends until it returns.
    audioValid.element = withContext(Dispatchers.IO) {
        probeMicAvailability()
    }

    // The debug switch overrides a real result after the probe has run, so the probe's cost and
    // analytics still happen.
    if (RecordDebugMonitor.checkMicFail) {
        val tag = MicCheckState.TAG
        if (AppLogger.isLoggable(6)) {
            Log.e(tag, "simulation validateMicAvailability == false")
            if (AppLogger.memoryLogEnabled) {
                AppLogger.memoryLogs.add(Pair(tag, "simulation validateMicAvailability == false"))
            }
            if (AppLogger.fileLogEnabled && FileLog.enabled) {
                FileLog.write(4, tag, "simulation validateMicAvailability == false")
            }
        }
        audioValid.element = false
    }

    // True here means runMicCheckTimeout already expired, cleared the job and ran pendingAction,
    // so returning keeps the action from running twice.
    if (MicCheckState.micAvailable == true) {
        val tag = MicCheckState.TAG
        if (AppLogger.isLoggable(3)) {
            val message = "Thread[${Thread.currentThread().name}]: check validateMicAvailability already timeout"
            Log.d(tag, message)
            if (AppLogger.memoryLogEnabled) {
                AppLogger.memoryLogs.add(Pair(tag, message))
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.debug(tag, message)
            }
        }
        return
    }

    MicCheckState.pendingJob?.cancel()
    // The job is cancelled first and the action runs only if a job was still stored; with
    // pendingJob null, this path neither runs the action nor stops anything.
    if (MicCheckState.pendingJob != null) {
        pendingAction()
    }
    MicCheckState.pendingJob = null
    MicCheckState.micAvailable = true
    val tag = MicCheckState.TAG
    if (AppLogger.isLoggable(4)) {
        val message = "Thread[${Thread.currentThread().name}]: validateMicAvailability result: ${audioValid.element}"
        Log.i(tag, message)
        if (AppLogger.memoryLogEnabled) {
            AppLogger.memoryLogs.add(Pair(tag, message))
        }
        if (AppLogger.fileLogEnabled) {
            FileLog.info(tag, message)
        }
    }
}
