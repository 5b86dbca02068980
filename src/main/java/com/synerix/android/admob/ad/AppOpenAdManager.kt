/*
 * Wraps one app open ad unit: loadAd requests an ad through the AppOpenAd API, and the callback
 * object stores the result, stamps the load time and reports success or failure to placementUtil
 * and to ToastUtils.eventSink. show() checks that the cached ad is present, fresh and not already
 * on screen. It then hands the ad an AppOpenFullScreenCallback, which clears appOpenAd and
 * isShowing and calls loadAd again once the ad closes. The loading flag, appOpenAd, isShowing and
 * loadTimeMillis are the shared state that keeps at most one request in flight and decides whether
 * show() can proceed.
 */
package com.synerix.android.admob.ad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import adconfig.AnalysisStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.mediation.MediationExtrasReceiver

import text.StringBuilders as EventLogger
import adconfig.ToastUtils
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

import java.util.Date

class AppOpenAdManager(context: Context, val adUnitId: String) : AdWrapper() {
    var appOpenAd: AppOpenAd? = null
    private var loading = false
    var isShowing = false
    val context = context.applicationContext
    /**
     * Time of the last successful load in epoch milliseconds; isLoaded and show() measure the
     * four-hour freshness window from it.
     */
    private var loadTimeMillis = 0L
    /**
     * Extras put here before loadAd runs are copied into the request it builds; changes made after
     * a request is sent only affect the next one.
     */
    val networkExtras = HashMap<Class<out MediationExtrasReceiver>, Bundle>()
    /**
     * Shared with AppOpenFullScreenCallback for its events; setPlacement adds a placement key that
     * every later event using this bundle carries.
     */
    val eventBundle = Bundle().apply { putString("unit_id", adUnitId) }

    private val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdLoaded(openAd: AppOpenAd) {
            super.onAdLoaded(openAd)
            if (LogLevelGate.isLoggable(3)) {
                Log.d("AppOpenAdDecoration", "onAppOpenAdLoaded")
            }
            appOpenAd = openAd
            appOpenAd?.onPaidEventListener = NativeAdListener(this@AppOpenAdManager)
            loadTimeMillis = Date().time
            // Clearing loading only after appOpenAd and loadTimeMillis are set means the next
            // loadAd call sees isLoaded() as true and returns without a new request.
            loading = false
            placementUtil?.onAdLoaded(this@AppOpenAdManager)
            context?.let {
                if (LogLevelGate.isLoggable(5)) {
                    Log.w("EventAgent", "event=ad_load_success_c, bundle=$eventBundle")
                }
                ToastUtils.eventSink?.logEvent(eventBundle, "ad_load_success_c")
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            if (LogLevelGate.isLoggable(3)) {
                Log.d("AppOpenAdDecoration", "onAppOpenAdFailedToLoad.loadAdError: $loadAdError")
            }
            loading = false
            val errorCode: Int = loadAdError.code
            placementUtil?.apply {
            }
            // A separate bundle carries the error code, so failure events have unit_id and
            // errorCode but no placement.
            val bundle = Bundle().apply {
                putString("unit_id", adUnitId)
                putInt("errorCode", errorCode)
            }
            context?.let {
                if (LogLevelGate.isLoggable(5)) {
                    EventLogger.log("event=", "ad_load_fail_c", ", bundle=", bundle, "EventAgent")
                }
                ToastUtils.eventSink?.logEvent(bundle, "ad_load_fail_c")
            }
        }
    }

    override fun getType(): Int {
        return 5
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Example: an ad loaded at time T is usable until T + 14,399,999 ms; at exactly T + 14,400,000
     * ms the check fails, and a null appOpenAd fails regardless of time.
     */
    override fun isLoaded(): Boolean {
        // a loaded app open ad is considered usable for four hours
        return appOpenAd != null && Date().time - loadTimeMillis < 4 * 3600 * 1000
    }

    override fun prefetch() {
        loadAd()
    }

    override fun setPlacement(placement: String?) {
        placement?.let { eventBundle.putString("placement", placement) }
    }

    override fun show(ctx: Activity) {
        if (isShowing || !isLoaded()) {
            var code = -1
            // The order picks the reason: an in-flight load wins over a missing ad, and a missing
            // ad wins over expiry. When only isShowing blocked a fresh ad, the result stays -1 and
            // nothing is reported.
            code = when {
                loading -> AnalysisStatus.LOAD_NOT_COMPLETED.value
                appOpenAd == null -> AnalysisStatus.LOAD_FAILED.value
                Date().time - loadTimeMillis >= 4 * 3600 * 1000 -> AnalysisStatus.CACHE_EXPIRED.value
                else -> -1
            }
            if (code > 0) {
               ToastUtils.reportAdShow(context, adUnitId, false, code)
            }
           // Asks for a new ad on every refused show; loadAd itself returns at once if a request
           // is already running or the cached ad is still fresh.
           loadAd()
            return
        }
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "show open ad!")
        }
        ToastUtils.reportAdShow(context, adUnitId, true, AnalysisStatus.SUCCESS.value)
        // The full-screen callback is attached right before showing so its dismiss or failure path
        // can clear this ad and start the next load.
        appOpenAd?.apply {
            fullScreenContentCallback = AppOpenFullScreenCallback(this@AppOpenAdManager)
            show(ctx)
        }
    }

    fun loadAd() {
        // Guards against duplicate requests: while loading is true the callback has not yet
        // answered, and a fresh cached ad needs no reload.
        if (loading || isLoaded()) {
            return
        }
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "fetching open ad...")
        }
        // Set before the asynchronous load so calls arriving before the callback see a request in
        // flight.
        loading = true
        val builder = AdRequest.Builder()
        for ((cls, bundle) in networkExtras) {
            builder.addNetworkExtrasBundle(cls, bundle)
        }
        if (LogLevelGate.isLoggable(3)) {
            Log.d("AppOpenAdDecoration", "adUnitId: $adUnitId")
        }
        val request: AdRequest = builder.build()
        AppOpenAd.load(context.applicationContext, adUnitId, request, loadCallback)
    }
}
