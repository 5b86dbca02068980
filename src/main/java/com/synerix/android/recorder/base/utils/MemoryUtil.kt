/*
 * Writes one-line memory snapshots to the recorder event log. One covers this process's JVM heap
 * and the other the device-wide figures from ActivityManager.
 */
package com.synerix.android.recorder.base.utils

import android.app.ActivityManager
import android.content.Context
import com.synerix.android.recorder.base.RecLogger.log as logcatAndStoreEvent

object MemoryUtil {

    fun logAppMemoryData() {
        // Values are in bytes: maxMemory is the heap ceiling, totalMemory is what the heap has
        // claimed so far, and freeMemory is the unused part of that claim.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val totalMemory = Runtime.getRuntime().totalMemory()
        val freeMemory = Runtime.getRuntime().freeMemory()
        val logText = buildString {
            append("appMemoryInfo - maxMemory: ")
            append(maxMemory)
            append(" totalMemory: ")
            append(totalMemory)
            append(" freeMemory: ")
            append(freeMemory)
        }
        logcatAndStoreEvent("MemoryUtil") {
            logText
        }
    }

    fun logPhoneMemoryData(context: Context) {
        // Any failure while querying the service yields an empty string, and that empty line is
        // still logged.
        val logText = runCatching {
            val memInfo = ActivityManager.MemoryInfo()
            val am =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(memInfo)
            // Bytes are divided by 1024F, so the figures are fractional kilobytes; e.g. 3221225472
            // bytes is logged as 3145728.0kb.
            val availKb = memInfo.availMem / 1024F
            val totalKb = memInfo.totalMem / 1024F
            val thresholdKb = memInfo.threshold / 1024F
            buildString {
                append("phoneMemoryInfo - totalMem:")
                append(totalKb)
                append("kb")
                append(" availMem: ")
                append(availKb)
                append("kb")
                append(" lowMemory:")
                append(memInfo.lowMemory)
                append(" threshold: ")
                append(thresholdKb)
                append("kb")
            }
        }.getOrElse { "" }
        logcatAndStoreEvent("MemoryUtil") {
            logText
        }
    }
}
