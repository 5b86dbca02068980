/*
 * Wraps an EventReporter to time ad loads per unit_id: ad_load_c stores a start time, and a later
 * success or failure event for that unit emits ad_load_spend before forwarding. Every event still
 * reaches the delegate.
 */
package com.synerix.android.recorder.base.ad

import android.os.Bundle
import pageevent.PageEvent as CropWindowHandler
import base.EventReporter
import analytics.onEvent

class AdDurationAnalyticsDecorator(private val delegate: EventReporter) : EventReporter {
    private val startTimes = mutableMapOf<String, Long>()
    override fun logEvent(name: String, params: Bundle?) {
        if (params == null) return delegate.logEvent(name, params)
        val unit = params.getString("unit_id") ?: return delegate.logEvent(name, params)
        when (name) {
            "ad_load_c" -> {
                startTimes[unit] = System.currentTimeMillis()
            }

            "ad_load_success_c",
            "ad_load_fail_c" -> {
                val start = startTimes[unit] ?: return delegate.logEvent(name, params)
                // Integer division truncates, so 2999 ms is reported as 2s+.
                val secs = (System.currentTimeMillis() - start) / 1000
                onEvent("ad_load_spend") {
                    putString("unit_id", unit)
                    putString("result", name)
                    putString("duration", "${secs}s+")
                }
                // Restarting the clock makes a later result for the same unit count from this one.
                startTimes[unit] = System.currentTimeMillis()
            }
        }
        delegate.logEvent(name, params)
    }

    override fun onAdEvent(event: CropWindowHandler) {}
}
