package reporting

import analytics.Analytics
import android.content.Context

/** Reports a wake-up that found the device in use, with its source. */
object WakeReporter {
    @JvmStatic
    fun report(context: Context, tag: String) {
        Analytics.onEvent(context, "Alive_Report", mapOf("tag" to tag))
    }
}
