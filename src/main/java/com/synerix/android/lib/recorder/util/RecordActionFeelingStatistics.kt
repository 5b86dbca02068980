/*
 * Measures how long a start or stop request takes to really take effect, from timestamps that
 * callers write into the shared public fields beforehand. Each onReal method reads its timestamp
 * and reports the elapsed milliseconds to analytics, rounded down to a 300 ms bucket. It then
 * clears that timestamp, so repeat calls report nothing until it is set again.
 */
package com.synerix.android.lib.recorder.util

import android.util.Log
import com.synerix.android.recorder.log.L
import analytics.Analytics as EventReporter
import com.synerix.android.recorder.log.L as FileLogger
import com.synerix.android.recorder.base.RecLogger as RecorderLogger

/**
 * 录屏操作 实际开始启动 -> 命令执行 开始录制 总耗时
 *
 * 录制结束执行 -> 实际停止结束 总耗时
 */
object RecordActionFeelingStatistics {

    /**
     * Wall-clock milliseconds when a start was requested; zero means no start is pending, so
     * onRealStartRecord returns at once.
     */
    @JvmField
    var startRecordTime = 0L
    @JvmField
    var startDelayTime = 0L
    @JvmField
    var stopDelayTime = 0L
    @JvmField
    var pauseTime = 0L
    @JvmField
    var resumeTime = 0L
    @JvmField
    var stopRecordTime = 0L

    @JvmStatic
    fun onRealStartRecord() {
        if (startRecordTime == 0L){
            return
        }
        val tsTimes = System.currentTimeMillis() - startRecordTime
        if (RecorderLogger.isLoggable(3)) {
            val message = "Thread[${Thread.currentThread().name}]: onRealStartRecord total = $tsTimes"
            Log.d("RecordActionStatistics", message)
            if (RecorderLogger.fileLogEnabled) {
                RecorderLogger.appendLog("RecordActionStatistics", message, RecorderLogger.logFileTarget)
            }
            if (RecorderLogger.extraLogEnabled) {
                L.log("RecordActionStatistics", message)
            }
        }

        // Removes paused time and the planned start delay; a negative result skips reporting and
        // leaves startRecordTime set.
        val duration = tsTimes - pauseTime - startDelayTime
        if (duration < 0){
            return
        }

        if (RecorderLogger.isLoggable(3)) {
            val message = "Thread[${Thread.currentThread().name}]: onRealStartRecord duration = $duration"
            Log.d("RecordActionStatistics", message)
            if (RecorderLogger.fileLogEnabled) {
                RecorderLogger.appendLog("RecordActionStatistics", message, RecorderLogger.logFileTarget)
            }
            if (RecorderLogger.extraLogEnabled) {
                L.log("RecordActionStatistics", message)
            }
        }

        EventReporter.onEvent("dev_start_action_duration"){
            // Integer division floors to a multiple of 300, so 1250 becomes "1200+".
            val _300 = "${(duration / 300) * 300}+"
            putString("param1", _300)
        }
        startRecordTime = 0L
    }

    @JvmStatic
    fun onRealStopRecord() {
        if (stopRecordTime == 0L){
            return
        }
        val duration = System.currentTimeMillis() - stopRecordTime

        EventReporter.onEvent("dev_end_action_duration"){
            val _300 = "${(duration / 300) * 300}+"
            putString("param1", _300)
        }
        // Only the stop timestamp is cleared here; unlike the start path, no delay or pause time
        // is subtracted.
        stopRecordTime = 0L
    }
}
