/*
 * Turns recording start and stop timestamps, set elsewhere, into analytics latency events. Each
 * on* method returns early while its start timestamp is still -1. It reports elapsed milliseconds
 * rounded down to a multiple of 300. All methods except onRealStopRecord reset their timestamp, so
 * each of those actions is reported once.
 */
package com.synerix.android.lib.recorder.util

import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import text.StringBuilders
import analytics.Analytics

object RecordDevStatistics {

    /**
     * -1 marks no pending measurement; the other timestamp fields below use the same marker.
     */
    var realStartTime = -1L

    var startDelay = 0L

    var lastActionTime = -1L

    var preparationDuration = 0L

    var mediaStartTime = -1L

    var stopRecordStartTime = -1L

    var virtualDisplayStartTime = -1L


    fun onRealStartRecord() {
        if (realStartTime == -1L) {
            return
        }

        var duration = System.currentTimeMillis() - realStartTime
        if (RecLogger.isLoggable(3)) {
            val msg = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "onRealStartRecord total = $duration", "RecordActionStatistics"
            )
            if (RecLogger.cacheEnabled) {
                RecLogger.appendLog("RecordActionStatistics", msg, RecLogger.logCache)
            }
            if (RecLogger.writeEnabled) {
                L.log("RecordActionStatistics", msg)
            }
        }
        // Takes preparation time and the start delay out of the total. A negative result is
        // dropped without a report and without resetting realStartTime.
        duration = duration - preparationDuration - startDelay
        if (duration < 0) {
            return
        }

        // onRealStartRecord的耗时打点
        if (RecLogger.isLoggable(3)) {
            val msg = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "onRealStartRecord duration = $duration", "RecordActionStatistics"
            )
            if (RecLogger.cacheEnabled) {
                RecLogger.appendLog("RecordActionStatistics", msg, RecLogger.logCache)
            }
            if (RecLogger.writeEnabled) {
                L.log("RecordActionStatistics", msg)
            }
        }
        Analytics.onEvent("dev_start_action_duration") {
            // Integer division rounds down to 300 ms steps: 1234 ms is sent as 1200+, and anything
            // under 300 is sent as 0+.
            putString("param1", "${duration / 300 * 300}+")
        }
        realStartTime = -1L
    }

    fun onRealStopRecord() {
        // stopRecordStartTime is left set here because onStopRecordShowResult measures from the
        // same start and clears it; until then, each call reports again.
        if (stopRecordStartTime == -1L) {
            return
        }
        val duration = System.currentTimeMillis() - stopRecordStartTime

        Analytics.onEvent("dev_end_action_duration") {
            putString("param1", "${duration / 300 * 300}+")
        }
    }

    fun onRealVirtualDisplayCallback() {
        if (virtualDisplayStartTime == -1L) {
            return
        }
        val duration = System.currentTimeMillis() - virtualDisplayStartTime

        Analytics.onEvent("dev_virtual_display_callback") {
            putString("param1", "${duration / 300 * 300}+")
        }
        // Cleared so the virtual display callback is reported only once per start.
        virtualDisplayStartTime = -1L
    }

    fun onStopRecordShowResult() {
        if (stopRecordStartTime == -1L) {
            return
        }
        val duration = System.currentTimeMillis() - stopRecordStartTime

        Analytics.onEvent("dev_end_action_show_result_duration") {
            putString("param1", "${duration / 300 * 300}+")
        }
        stopRecordStartTime = -1L
    }
}
