/*
 * Holds one AdView banner for a given activity and ad unit and connects it to the shared ad
 * wrapper interface. The init block fixes the unit id and the size, which is either the one passed
 * in or an anchored adaptive size from the screen width. It also installs a listener that tracks
 * the loaded flag, forwards load and close events to placementUtil, and logs click, close,
 * impression and load events through ToastUtils.eventSink. prefetch starts a request, the attach
 * methods move the single AdView into a caller's container, and pause, resume and destroy forward
 * the host's lifecycle to the AdView.
 */
package com.synerix.android.admob.ad

import text.StringBuilders
import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import text.StringBuilders as EventLogger
import adconfig.ToastUtils
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

class BannerAdWrapper(
    private val activity: Activity,
    val adUnitId: String,
    bannerAdSize: AdSize?
) : AdWrapper() {
    /**
     * Used only in log lines; the placement sent with events lives in eventBundle.
     */
    private var placement: String? = null
    val adView = AdView(activity)
    private val eventBundle = Bundle()
    /**
     * Set only by the listener: true after onAdLoaded, false after onAdFailedToLoad, so it
     * reflects the latest load result rather than whether a request is in progress.
     */
    private var loaded = false

    /**
     * Converts the display width to density-independent pixels and asks AdSize for an anchored
     * adaptive banner of that width in the current orientation. Example: 1080 px at density 2.75
     * gives 392.7, truncated to 392.
     */
    private fun getInlineAdaptiveBannerAdSize(ctx: Activity): AdSize? {
        var adaptiveSize: AdSize
        val display: Display? = ctx.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        if (display != null) {
            display.getMetrics(outMetrics)
        }
        var adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
        adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth)
        return adaptiveSize
    }

    override fun getType(): Int {
        return 4
    }

    override fun isLoading(): Boolean {
        return adView.isLoading
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Forwards to AdView.destroy after an optional log line; pause and resume below follow the
     * same pattern for the host's lifecycle.
     */
    override fun destroy() {
        if (LogLevelGate.isLoggable(5)) {
            StringBuilders.buildLogLine(
                StringBuilder("onDestroy ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
            )
        }
        adView.destroy()
    }

    override fun pause() {
        if (LogLevelGate.isLoggable(5)) {
            StringBuilders.buildLogLine(
                StringBuilder("onPause ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
            )
        }
        adView.pause()
    }

    override fun resume() {
        if (LogLevelGate.isLoggable(5)) {
            StringBuilders.buildLogLine(
                StringBuilder("onResume ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
            )
        }
        adView.resume()
    }

    /**
     * Skips while a request is still running so requests do not overlap; otherwise a new request
     * is sent even if a banner is already loaded.
     */
    override fun prefetch() {
        if (adView.isLoading) {
            if (LogLevelGate.isLoggable(5)) {
                StringBuilders.buildLogLine(
                    StringBuilder("isLoading ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                )
            }
            return
        }
        // Unlike AppOpenAdManager, no network extras are added to banner requests.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Passing null clears the field used in log lines but leaves any placement already written to
     * eventBundle.
     */
    override fun setPlacement(placement: String?) {
        this.placement = placement
        placement?.let {
            eventBundle.putString("placement", placement)
        }
    }

    /**
     * Empties and shows the container, then detaches adView from any earlier parent, since Android
     * throws if a view that already has a parent is added to another one.
     */
    override fun attachTo(container: ViewGroup, params: ViewGroup.LayoutParams) {
        container.visibility = View.VISIBLE
        container.removeAllViews()
        val view = adView
        if (view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        container.addView(view, params)
    }

    /**
     * Same detach step as attachTo, but the banner is centred inside a new FrameLayout that fills
     * the container's width and wraps its height. It returns true in every case.
     */
    override fun attachWithFrame(container: ViewGroup, gravity: Int): Boolean {
        container.visibility = View.VISIBLE
        container.removeAllViews()
        val view = adView
        if (view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        val frameLayout = FrameLayout(container.context)
        frameLayout.addView(
            view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        container.addView(frameLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        return true
    }

    /**
     * Unit id and ad size are set here, before any prefetch, since AdView needs both before a
     * request can be made.
     */
    init {
        eventBundle.putString("unit_id", adUnitId)
        adView.adUnitId = adUnitId
        // A null bannerAdSize selects the adaptive size computed from the current screen width.
        val adSize = bannerAdSize ?: getInlineAdaptiveBannerAdSize(activity)
        adView.setAdSize(adSize)
        // Keeps focus from moving into the ad's child views, so focus navigation stays on the
        // host's own views.
        adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                val loggable = LogLevelGate.isLoggable(5)
                if (loggable) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdClicked ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
                val ctx: Activity? = activity
                if (ctx != null) {
                    if (loggable) {
                        EventLogger.log("event=", "ad_click_c", ", bundle=", eventBundle, "EventAgent")
                    }
                    ToastUtils.eventSink?.logEvent(eventBundle, "ad_click_c")
                }
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return to the app after tapping on an ad.
                val loggable = LogLevelGate.isLoggable(5)
                if (loggable) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdClosed ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
                val ctx: Activity? = activity
                if (ctx != null) {
                    if (loggable) {
                        EventLogger.log("event=", "ad_close_c", ", bundle=", eventBundle, "EventAgent")
                    }
                    ToastUtils.eventSink?.logEvent(eventBundle, "ad_close_c")
                }
                // Lets the placement layer react when the user returns from the ad's overlay.
                placementUtil?.onAdClosed()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Code to be executed when an ad request fails.
                val errorCode = loadAdError.code
                val loggable = LogLevelGate.isLoggable(5)
                if (loggable) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdFailedToLoad.errorCode: ").append(errorCode).append(' ')
                            .append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
               // Cleared on failure so isLoaded reports false even if an earlier banner had
               // loaded.
               loaded = false
                // A fresh bundle holds unit_id and errorCode only, so the placement stored in
                // eventBundle is not included.
                val bundle = Bundle()
                bundle.putString("unit_id", adUnitId)
                bundle.putInt("errorCode", errorCode)
                val ctx: Activity? = activity
                if (ctx != null) {
                    if (loggable) {
                        EventLogger.log("event=", "ad_load_fail_c", ", bundle=", bundle, "EventAgent")
                    }
                    ToastUtils.eventSink?.logEvent(bundle, "ad_load_fail_c")
                }
                placementUtil?.apply {
                }
            }

            override fun onAdImpression() {
                // Code to be executed when an impression is recorded for an ad.
                val loggable = LogLevelGate.isLoggable(5)
                if (loggable) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdImpression ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
                val ctx: Activity? = activity
                if (ctx != null) {
                    if (loggable) {
                        EventLogger.log("event=", "ad_impression_c", ", bundle=", eventBundle, "EventAgent")
                    }
                    ToastUtils.eventSink?.logEvent(eventBundle, "ad_impression_c")
                }

                placementUtil?.apply {
                }
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView.onPaidEventListener = PaidEventForwarder(this@BannerAdWrapper, 1)
                if (LogLevelGate.isLoggable(5)) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdLoaded ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
                val ctx: Activity? = activity
                if (ctx != null) {
                    if (LogLevelGate.isLoggable(5)) {
                        EventLogger.log("event=", "ad_load_success_c", ", bundle=", eventBundle, "EventAgent")
                    }
                    ToastUtils.eventSink?.logEvent(eventBundle, "ad_load_success_c")
                }
               // Set after the success event is logged and before placementUtil is told, so code
               // reached from its onAdLoaded already sees isLoaded() as true.
               loaded = true
                placementUtil?.onAdLoaded(this@BannerAdWrapper)
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
                if (LogLevelGate.isLoggable(5)) {
                    StringBuilders.buildLogLine(
                        StringBuilder("onAdOpened ").append(placement).append(' '), adUnitId, "AdAdmobBanner"
                    )
                }
                placementUtil?.apply {
                }
            }
        }
    }
}
