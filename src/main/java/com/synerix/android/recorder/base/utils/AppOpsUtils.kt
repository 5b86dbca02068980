/*
 * Reports app-op changes for this app by acting as an AppOpsManager listener. On each change it
 * checks the op again for this process's own uid and package, turns the mode into a short name and
 * writes it to the recorder logs. applicationContext must be set before the first callback,
 * because the AppOpsManager is fetched lazily from it.
 */
package com.synerix.android.recorder.base.utils

import android.app.AppOpsManager
import android.content.Context
import com.synerix.android.recorder.base.RecLogger.log as logcatAndStoreEvent
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import text.StringBuilders

object AppOpsUtils : AppOpsManager.OnOpChangedListener {

    lateinit var applicationContext: Context

    /**
     * Lazy, so the system service is looked up only on first use; reading it before
     * applicationContext is assigned throws UninitializedPropertyAccessException.
     */
    val opsManager = lazy { applicationContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager }

    private val opsMgr by opsManager

    override fun onOpChanged(op: String?, packageName: String?) {
        // A null op skips the lookup, so the line is logged with mode=null.
        val mode = if (op == null) {
            null
        } else {
            try {
                // Checks this app's own uid and package, not the packageName passed in; any
                // exception from the lookup becomes "not found".
                when (val opMode = opsMgr.checkOpNoThrow(
                    op, android.os.Process.myUid(),
                    applicationContext.packageName
                )) {
                    // Known modes map to short names; any other value keeps its number, e.g. 4 is
                    // logged as "else:4".
                    AppOpsManager.MODE_ALLOWED -> "allow"
                    AppOpsManager.MODE_IGNORED -> "ignore"
                    AppOpsManager.MODE_ERRORED -> "error"
                    AppOpsManager.MODE_DEFAULT -> "default"
                    else -> "else:$opMode"
                }
            } catch (e: Exception) {
                "not found"
            }
        }
        logcatAndStoreEvent("AppOpsUtils") { "onOpChanged->$op=$mode" }
        // Debug-level log line prefixed with the current thread name
        if (RecLogger.isLoggable(3)) {
            val logText = StringBuilders.join(
                "Thread[", Thread.currentThread().name, "]: ",
                "onOpChanged, op=$op, mode=$mode", "AppOpsUtils"
            )
            // The dispatcher and the file log are gated by separate flags.
            if (RecLogger.dispatchEnabled) {
                RecLogger.appendLog("AppOpsUtils", logText, RecLogger.dispatcher)
            }
            if (RecLogger.fileLogEnabled) {
                L.debug("AppOpsUtils", logText)
            }
        }
    }
}
