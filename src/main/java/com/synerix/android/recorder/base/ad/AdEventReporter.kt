package com.synerix.android.recorder.base.ad

import advalue.AdValueWrapper
import advalue.AnalyticsEventSink
import android.os.Bundle

/** Passes the ad code's paid values and events on to the app's sink. */
class AdEventReporter(private val sink: AnalyticsEventSink) {

    fun reportAdValue(adValue: AdValueWrapper) {
        sink.onAdValue(adValue)
    }

    fun reportEvent(event: String, bundle: Bundle = Bundle()) {
        sink.onEvent(bundle, event)
    }
}
