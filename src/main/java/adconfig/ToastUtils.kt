package adconfig

import android.content.Context
import android.os.Bundle
import com.synerix.android.recorder.base.ad.AdEventReporter

/** Holds the reporter that the ad code hands its paid values and events to; set at app start. */
object ToastUtils {
    @Volatile
    var eventListener: AdEventReporter? = null

    val eventLogger: AdEventReporter? get() = eventListener

    val eventSink: AdEventReporter? get() = eventListener

    /** Reports a request to show the ad of [unitId]: shown, or why not ([status], AnalysisStatus). */
    @JvmStatic
    fun logAdShow(context: Context?, unitId: String, shown: Boolean, status: Int) {
        eventListener?.logEvent(Bundle().apply {
            putString("unit_id", unitId)
            putBoolean("shown", shown)
            putInt("status", status)
        }, "ad_show_c")
    }

    @JvmStatic
    fun reportAdShow(context: Context?, unitId: String, shown: Boolean, status: Int) = logAdShow(context, unitId, shown, status)
}
