/*
 * Requests one native ad through AdLoader on prefetch, and logs the load, any failure and each
 * impression to the event logger. The fields nativeAd, loaded and loadTime hold the ad. isLoaded
 * reads loaded and loadTime, and both prefetch and attachWithFrame check it. destroy clears
 * nativeAd and loaded, so the next prefetch asks for a new ad.
 */
package com.synerix.android.admob.ad

import adconfig.ToastUtils
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Wraps one native unit, holding at most one ad, usable for an hour after it loads. Attached with
 * a layout, it shows the ad's headline in a NativeAdView inside that layout.
 */
class NativeAd(context: Context, val adUnitId: String) : AdWrapper() {

    val appContext: Context? = context.applicationContext

    /**
     * Read from extras on each access, so it follows setPlacement.
     */
    val placement: String? get() = extras.getString("placement")

    var nativeAd: com.google.android.gms.ads.nativead.NativeAd? = null

    var loaded = false

    var loadTime = 0L

    /** Carries unit_id and, once set, placement. */
    val extras = Bundle().apply { putString("unit_id", adUnitId) }

    private var adLoader: AdLoader? = null

    override fun getType() = 1

    override fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
        loaded = false
    }

    override fun isLoading() = adLoader?.isLoading == true

    /**
     * An ad loaded at time t still counts at t + 59 minutes, and no longer at t + 60, since
     * 3,600,000 ms is one hour.
     */
    override fun isLoaded() = loaded && System.currentTimeMillis() - loadTime < 3600000L

    override fun setPlacement(placement: String?) {
        // A null placement keeps the one set before.
        placement?.let { extras.putString("placement", it) }
    }

    override fun prefetch() {
        if (isLoading() || isLoaded()) return
        // Clears a flag left true by an ad past its hour before the new request goes out.
        loaded = false
        adLoader = AdLoader.Builder(appContext!!, adUnitId)
            .forNativeAd(NativeAdListener(this))
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Failures are logged with their own bundle, holding unit_id and the error
                    // code but no placement.
                    ToastUtils.eventLogger?.logEvent(
                        Bundle().apply { putString("unit_id", adUnitId); putInt("errorCode", error.code) },
                        "ad_load_fail_c"
                    )
                }

                override fun onAdImpression() {
                    ToastUtils.eventLogger?.logEvent(extras, "ad_impression_c")
                }
            })
            .build()
            .apply { loadAd(AdRequest.Builder().build()) }
        ToastUtils.eventLogger?.logEvent(extras, "ad_load_c")
    }

    /** Shows the ad in [layoutId] inflated into [container]; false, and nothing shown, without one. */
    override fun attachWithFrame(container: ViewGroup, layoutId: Int): Boolean {
        // An ad held past its hour is not shown.
        val ad = nativeAd?.takeIf { isLoaded() } ?: return false
        container.removeAllViews()
        // Inflated without attaching, so it takes the container's layout params; it is added
        // below, after the ad view.
        val frame = LayoutInflater.from(container.context).inflate(layoutId, container, false) as ViewGroup
        val adView = NativeAdView(container.context)
        adView.addView(TextView(container.context).apply {
            text = ad.headline
            this.gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Registers the ad with the view that holds its headline.
        adView.setNativeAd(ad)
        frame.addView(adView)
        container.addView(frame)
        return true
    }
}
