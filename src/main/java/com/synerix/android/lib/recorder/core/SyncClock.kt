/*
 * Gives microseconds elapsed since construction on the elapsed-realtime clock, which keeps
 * counting through deep sleep, and logs once on the first call.
 */
package com.synerix.android.lib.recorder.core

import android.os.SystemClock
import android.util.Log
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L

internal class SyncClock {

    @Volatile
    var startNanos = 0L

    @Volatile
    var lastPts = 0L

    init {
        startNanos = SystemClock.elapsedRealtimeNanos()
    }

    var firstPending: Boolean = true

    fun elapsedMicros(who: String): Long {
        // Only the first caller is logged, by the name passed in who.
        if (firstPending) {
            firstPending = false
            if (RecLogger.isLoggable(Log.VERBOSE)) {
                val message =
                    "Thread[${Thread.currentThread().name}]: $who first Pts = ${System.currentTimeMillis()}"
                if (RecLogger.collectLogs) {
                    RecLogger.appendLog("MediaSynClock", message, RecLogger.logCache)
                }
                if (RecLogger.printLogs) {
                    L.v("MediaSynClock", message)
                }
            }
        }
        // Integer division truncates, so 2,500,999 ns gives 2500 µs.
        return (SystemClock.elapsedRealtimeNanos() - startNanos) / 1_000
    }

}
