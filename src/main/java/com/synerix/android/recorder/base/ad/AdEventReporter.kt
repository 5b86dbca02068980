package com.synerix.android.recorder.base.ad

import advalue.AdValueWrapper
import advalue.AnalyticsEventSink
import android.os.Bundle
import base.EventReporter
import pageevent.PageEvent

/**
 * Passes the ad code's paid values and events on to the app's sink; the events go through
 * AdDurationAnalyticsDecorator, which adds how long each load took.
 */
class AdEventReporter(private val sink: AnalyticsEventSink) {

    private val events = AdDurationAnalyticsDecorator(object : EventReporter {
        override fun logEvent(name: String, params: Bundle?) = sink.onEvent(params ?: Bundle(), name)

        override fun onAdEvent(event: PageEvent) {}
    })

    fun reportAdValue(adValue: AdValueWrapper) {
        sink.onAdValue(adValue)
    }

    fun logEvent(bundle: Bundle, event: String) {
        events.logEvent(event, bundle)
    }
}
