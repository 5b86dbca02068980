package com.synerix.android.lib.recorder.util

import analytics.Analytics as EventReporter

object RecordActionStatistics {

    @JvmField
    var realStartTime = 0L

    @JvmField
    var realStopTime = 0L

    // Reports how long the start action took, bucketed into 300 ms steps.
    @JvmStatic
    fun onRealStartRecord() {
        // Zero means no start time is pending, so nothing is reported.
        if (realStartTime == 0L) return
        val duration = System.currentTimeMillis() - realStartTime
        EventReporter.onEvent("dev_start_action_duration") {
            val interval = 300L
            // Integer division floors to the bucket, e.g. 750 ms becomes "600+".
            putString("param1", (duration / interval * interval).toString() + "+")
        }
        // Clearing makes repeat calls no-ops until a new start time is set.
        realStartTime = 0L
    }

    /** A recording's result is shown: how long it took from the stop is reported. */
    @JvmStatic
    fun onResultShown() = RecordDevStatistics.onStopRecordShowResult()

    // Reports how long the stop action took, bucketed into 300 ms steps.
    @JvmStatic
    fun onRealStopRecord() {
        if (realStopTime == 0L) return
        val duration = System.currentTimeMillis() - realStopTime
        EventReporter.onEvent("dev_end_action_duration") {
            val interval = 300L
            putString("param1", (duration / interval * interval).toString() + "+")
        }
        realStopTime = 0L
    }
}
