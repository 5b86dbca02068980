/*
 * Starts the recording service as a foreground service and binds to it, retrying until
 * RecorderImpl.isServiceBound reads true. After an optional debug delay, each attempt calls
 * startForegroundService and then bindService with RecorderImpl.serviceConnection, followed by a
 * 400 ms pause. There are at most 15 attempts. If the service is still unbound at the end, it logs
 * a warning and clears RecorderImpl.isStarting.
 */
package com.synerix.android.lib.recorder.impl

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.delay
import com.synerix.android.recorder.base.RecLogger as LogCache

internal suspend fun startRecordService(
    applicationContext: Context,
    recordIntent: Intent
) {
    // Given in seconds, so 2 means a 2000 ms wait before the first attempt.
    if (RecordDebugMonitor.startForegroundServiceTimeout > 0) {
        if (AppLogger.isLoggable(3)) {
            val msg = "Thread[${Thread.currentThread().name}]: method->startRecordService: RecordDebugMonitor.startForegroundServiceTimeout=${RecordDebugMonitor.startForegroundServiceTimeout}"
            Log.d("RecorderImpl", msg)
            if (AppLogger.cacheEnabled) {
                LogCache.append("RecorderImpl", msg, AppLogger.cache)
            }
            if (AppLogger.fileLogEnabled) {
                LogWriter.debug("RecorderImpl", msg)
            }
        }
        delay(RecordDebugMonitor.startForegroundServiceTimeout * 1000L)
    }
    var count = 0
    // With 15 attempts and 400 ms each, the loop spends at most about 6 seconds in its pauses.
    while (!RecorderImpl.isServiceBound && count < 15) {
        count++
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Context.BIND_AUTO_CREATE or Context.BIND_ALLOW_ACTIVITY_STARTS
        } else {
            Context.BIND_AUTO_CREATE
        }
        // Both calls share one try, so when startForegroundService throws, bindService is skipped
        // for that attempt. The error is logged at warn level, reported, and the loop retries.
        try {
            ContextCompat.startForegroundService(applicationContext, recordIntent)
            applicationContext.bindService(recordIntent, RecorderImpl.serviceConnection, flag)
        } catch (e: Throwable) {
            if (AppLogger.isLoggable(5)) {
                val msg = "Thread[${Thread.currentThread().name}]: startRecordService failed: ${e.message}"
                Log.w("RecorderImpl", msg)
                if (AppLogger.cacheEnabled) {
                    LogCache.append("RecorderImpl", msg, AppLogger.cache)
                }
                if (AppLogger.fileLogEnabled) {
                    LogWriter.warn("RecorderImpl", msg)
                }
            }
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // The pause also follows a call that did not throw, giving the binding time to complete
        // before the flag is checked again.
        delay(400)
    }
    // Here count equals the number of attempts made, which is 15 when none bound.
    if (!RecorderImpl.isServiceBound) {
        if (AppLogger.isLoggable(5)) {
            val msg = "Thread[${Thread.currentThread().name}]: startRecordService give up after $count retries"
            Log.w("RecorderImpl", msg)
            if (AppLogger.cacheEnabled) {
                LogCache.append("RecorderImpl", msg, AppLogger.cache)
            }
            if (AppLogger.fileLogEnabled) {
                LogWriter.warn("RecorderImpl", msg)
            }
        }
        RecorderImpl.isStarting = false
    }
}
