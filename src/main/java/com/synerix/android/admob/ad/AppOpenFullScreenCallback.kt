/*
 * Receives full-screen events for an app open ad shown by AppOpenAdManager and writes the outcome
 * back into that manager. Dismissal and show failure both drop the ad, clear isShowing and tell
 * placementUtil the ad closed. Both then log an event with the manager's eventBundle and call
 * loadAd so a replacement starts loading. A successful show only sets isShowing and logs an
 * impression.
 */
package com.synerix.android.admob.ad

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import text.StringBuilders as EventLogger
import adconfig.ToastUtils
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

class AppOpenFullScreenCallback(private val manager: AppOpenAdManager) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "onAdDismissedFullScreenContent")
        }
        // Nulling appOpenAd makes isLoaded() false, so the loadAd call at the end of this method
        // is not skipped as already loaded.
        manager.appOpenAd = null
        manager.isShowing = false
        manager.placementUtil?.onAdClosed()
        manager.context?.let {
            if (LogLevelGate.isLoggable(5)) {
                EventLogger.log("event=", "ad_close_c", ", bundle=", manager.eventBundle, "EventAgent")
            }
            ToastUtils.eventSink?.logEvent(manager.eventBundle, "ad_close_c")
        }
        manager.loadAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "onAdFailedToShowFullScreenContent.adError: $adError")
        }
        manager.appOpenAd = null
        manager.isShowing = false
        manager.placementUtil?.onAdClosed()
        manager.context?.let {
            if (LogLevelGate.isLoggable(5)) {
                EventLogger.log("event=", "ad_failed_to_show", ", bundle=", manager.eventBundle, "EventAgent")
            }
            ToastUtils.eventSink?.logEvent(manager.eventBundle, "ad_failed_to_show")
        }
        manager.loadAd()
    }

    override fun onAdShowedFullScreenContent() {
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "onAdShowedFullScreenContent")
        }
        // While isShowing stays true, show() refuses to present again and only triggers loadAd
        // until a dismiss or show failure resets it.
        manager.isShowing = true
        manager.placementUtil?.apply {
        }
        manager.context?.let {
            if (LogLevelGate.isLoggable(5)) {
                EventLogger.log("event=", "ad_impression_c", ", bundle=", manager.eventBundle, "EventAgent")
            }
            ToastUtils.eventSink?.logEvent(manager.eventBundle, "ad_impression_c")
        }
    }
}
