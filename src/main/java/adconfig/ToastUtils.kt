package adconfig

import com.synerix.android.recorder.base.ad.AdEventReporter

/** Holds the reporter that the ad code hands its paid values and events to; set at app start. */
object ToastUtils {
    @Volatile
    var eventListener: AdEventReporter? = null
}
