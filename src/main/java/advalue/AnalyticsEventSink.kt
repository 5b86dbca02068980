package advalue

import android.os.Bundle

/** Where the ad code reports paid-ad values and its analytics events. */
interface AnalyticsEventSink {
    fun onAdValue(adValue: AdValueWrapper)

    fun onEvent(bundle: Bundle, event: String)
}
