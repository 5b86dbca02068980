/*
 * Rebuilds the tip list of TextTipManager when the device locale changes, logging each received
 * action first.
 */
package app.tip

import com.synerix.android.recorder.base.RecLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class TextTipReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is ignored.
        if (intent == null) {
            return
        }
        // The log line is built only when the logger allows it, then sent to the listeners, the
        // writer, or both, each under its own flag.
        if (LogUtil.isLoggable(4)) {
            val s = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                StringBuilders.concat("method->onReceive action ", intent.action),
                "TextTipManager"
            )
            if (LogUtil.printLog) {
                RecLogger.appendLog("TextTipManager", s, LogUtil.logListeners)
            }
            if (LogUtil.writeLog) {
                L.d("TextTipManager", s)
            }
        }
        // The list must be cleared before buildTips because buildTips only appends. Without the
        // clear, the list would hold tips in both languages.
        if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
            TextTipManager.tips.clear()
            TextTipManager.buildTips()
        }
    }
}
