/*
 * Drives the bug-report log toggle: each call reads the stored status pref and either starts
 * collecting logs or stops collection and passes the archived files on. The status is kept both in
 * the logStatus LiveData for the UI and in AppPrefs so it carries across calls. isCollecting is
 * true while archiving runs, and isLogEmpty reports whether the archive produced no files.
 */
package com.synerix.android.screen.recorder.ui.settings

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.os.Process
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.recorder.base.BugReportHelper
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.utils.MemoryUtil
import com.synerix.android.recorder.log.L
import appstate.RecordMode as AppConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logs.LogArchiver
import analytics.Analytics
import androidx.lifecycle.viewModelScope
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Starts and stops log collection for bug reports and hands the collected logs on.
 */
class BugReportViewModel : ViewModel() {
    val isCollecting = MutableLiveData(false)
    val isLogEmpty = MutableLiveData<Boolean>()
    /**
     * Seeded from the stored status, so the UI starts in the state left by the last toggle.
     */
    val logStatus = MutableLiveData(
        AppPrefs.getPrefs().getString("report_log_status_key", "report_log_status_idle")
    )

    /**
     * from identifies the caller: "bugReport" is refused while bug-hunter mode is started, and
     * "bugHunter" adds an analytics event on each transition. Basic mode refuses every caller with
     * a toast.
     */
    fun toggleLogCollection(v: View, from: String?) {
        val ctx = v.context
        val inBugHunter =
            AppPrefs.getPrefs().getString("bug_hunter_key", "bug_hunter_idle") == "bug_hunter_start"
        if (from == "bugReport" && inBugHunter) {
            Toast.makeText(ctx, R.string.vidma_in_bug_hunter_mode, Toast.LENGTH_LONG).show()
            return
        }
        if (AppConfig.Holder.instance.isBasicMode) {
            Toast.makeText(ctx, R.string.vidma_basic_mode_not_supported, Toast.LENGTH_LONG).show()
            return
        }
        // The stored pref decides the branch; each step stores the status it moves to.
        val status = AppPrefs.getPrefs().getString(
            "report_log_status_key",
            "report_log_status_idle"
        )
        // Idle to start: turns on file logging, stores the start time, writes a marker line with
        // the process id, logs phone memory, and only then stores the start status.
        if (status == "report_log_status_idle") {
            if (from == "bugHunter") {
                Analytics.logEvent("bug_hunter_record_now")
            }
            L.setEnabled(true)
            LogUtil.fileLogEnabled = true
            LogUtil.logLevel = 2
            AppPrefs.putLong("report_log_time_key", System.currentTimeMillis())
            // The marker goes to the in-memory cache, the file log, or both, depending on which of
            // the two flags is set; fileLogEnabled was set true just above.
            if (LogUtil.isLoggable(4)) {
                val message = StringBuilders.buildLogLine(
                    "Thread[",
                    Thread.currentThread().name,
                    "]: ",
                    ">>> user starts collecting log, pid:" + Process.myPid() + " >>>",
                    "BugReportHelper"
                )
                if (LogUtil.cacheLogEnabled) {
                    RecLogger.appendLog("BugReportHelper", message, LogUtil.logCache)
                }
                if (LogUtil.fileLogEnabled) {
                    L.d("BugReportHelper", message)
                }
            }
            MemoryUtil.logPhoneMemoryData(ctx)
            logStatus.setValue("report_log_status_start")
            AppPrefs.putString("report_log_status_key", "report_log_status_start")
        } else if (status == "report_log_status_start") {
            if (from == "bugHunter") {
                Analytics.logEvent("bug_hunter_record_end")
            }
            BugReportHelper.stopCollectingLog(ctx)
            logStatus.setValue("report_log_status_idle")
            AppPrefs.putString("report_log_status_key", "report_log_status_idle")
            emailLog(ctx)
        }
    }

    /**
     * Sets isCollecting before archiving starts; the callback's work is launched on
     * Dispatchers.Main in viewModelScope, so it is cancelled if the ViewModel is cleared first.
     */
    private fun emailLog(ctx: Context) {
        isCollecting.setValue(true)
        // Once the log files are ready they are sent on the main thread
        LogArchiver.Holder.instance.archive { files: Array<File> ->
            viewModelScope.launch(Dispatchers.Main) {
                // An empty archive still reaches the two-argument emailLog; isLogEmpty is set
                // first, so observers see it before isCollecting turns false.
                isLogEmpty.value = files.isEmpty()
                emailLog(files, ctx)
                isCollecting.setValue(false)
            }
        }
    }
}
