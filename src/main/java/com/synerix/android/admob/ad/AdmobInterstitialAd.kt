/*
 * Wraps a Google Mobile Ads interstitial for one unit id. prefetch() requests an ad, loadCallback
 * stores it and stamps loadTime, and show() attaches fullScreenCallback and displays it. Whether
 * an ad is ready depends on state that several callbacks write: loading, which prefetch sets and
 * either load result clears; the held interstitialAd; the impressed flag; and the one-hour age
 * window. Each stage logs an analytics event with the shared extras bundle and tells placementUtil
 * when an ad loads or closes. After a dismissal or a failed show the ad is dropped, and nothing
 * reloads until prefetch() runs again.
 */
package com.synerix.android.admob.ad

import adconfig.ToastUtils
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.synerix.android.admob.ad.PaidEventForwarder as PaidEventRelay
import adconfig.AnalysisStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

class AdmobInterstitialAd(context: Context, val unitId: String) : AdWrapper() {

    /**
     * Public because PaidEventForwarder reads its responseInfo for the mediation adapter name; it
     * is non-null from onAdLoaded until a dismissal, a failed show, a failed load or the next
     * prefetch().
     */
    var interstitialAd: InterstitialAd? = null

    private var loadTime = 0L
    /**
     * Cleared only when prefetch() starts a new request, so a shown ad stops counting as ready before
     * it is dismissed.
     */
    private var impressed = false

    /**
     * Shared by the load, success, impression and close events, so every one of them carries
     * unit_id and, once set, placement.
     */
    private val extras = Bundle()

    private val appContext = context.applicationContext

    private var placement: String? = null

    /**
     * Prevents overlapping requests; only the two load callbacks clear it.
     */
    private var loading = false

    override fun getType(): Int
        = 0

    override fun isLoading(): Boolean
        = loading

    // A loaded ad is usable until it has made an impression or is an hour old.
    override fun isLoaded(): Boolean
        = interstitialAd != null && !impressed && System.currentTimeMillis() - loadTime < 3600000L

    init {
        extras.putString("unit_id", unitId)
    }

    private val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            super.onAdLoaded(ad)
            loading = false
            interstitialAd = ad
            // Kind 8 sends paid events to PaidEventForwarder's interstitial branch, which reports
            // them against unitId and this ad's mediation adapter.
            interstitialAd?.setOnPaidEventListener(PaidEventRelay(this@AdmobInterstitialAd, 8))

            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onAdLoaded $placement $unitId")
            }
            // Event logging is skipped when there is no application context, and it is silently
            // skipped when ToastUtils.eventLogger is null.
            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_load_success_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_load_success_c")
            }
            // Stamped on success only; isLoaded compares against it, so an ad loaded at time t
            // stops being ready at t + 3600000 ms, one hour later.
            loadTime = System.currentTimeMillis()

            // Runs after the ad and loadTime are stored, so a listener checking isLoaded here sees
            // true.
            placementUtil?.onAdLoaded(this@AdmobInterstitialAd)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            loading = false
            // loadTime keeps its old value, but with the ad cleared isLoaded is false anyway.
            interstitialAd = null

            val errorCode = error.code
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onAdFailedToLoad errorCode: $errorCode $placement $unitId")
            }
            // A separate bundle keeps errorCode out of the shared extras, which later events
            // reuse.
            val extras = Bundle().apply {
                putString("unit_id", unitId)
                putInt("errorCode", errorCode)
            }
            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_load_fail_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_load_fail_c")
            }
        }
    }

    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdImpression() {
            super.onAdImpression()
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onAdImpression $placement $unitId")
            }
            // From here isLoaded returns false while interstitialAd stays set until dismissal, so
            // a prefetch() during display is not stopped by the isLoaded check.
            impressed = true

            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_impression_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_impression_c")
            }
        }

        // Clicks are passed to the superclass only; no event is logged.
        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // No reload follows; the next ad comes only from another prefetch() call.
            interstitialAd = null
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onAdClosed $placement $unitId")
            }
            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_close_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_close_c")
            }
            placementUtil?.onAdClosed()
        }


        // A failed show notifies placementUtil as a close, just like a dismissal, but logs no
        // close event.
        override fun onAdFailedToShowFullScreenContent(pError: AdError) {
            super.onAdFailedToShowFullScreenContent(pError)
            interstitialAd = null
            placementUtil?.onAdClosed()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onAdOpened $placement $unitId")
            }
        }
    }

    override fun onResume() {
        if (LogLevelGate.isEnabled(Log.WARN)) {
            Log.w(TAG, "onResume $placement $unitId")
        }
    }

    /**
     * Does nothing while a request is pending or a fresh, unimpressed ad is held; otherwise it
     * starts one new request.
     */
    override fun prefetch() {
        if (isLoading()) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "isLoading $placement $unitId")
            }
            return
        } else if (isLoaded()) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "isLoaded $placement $unitId")
            }
            return
        }
        if (LogLevelGate.isEnabled(Log.WARN)) {
            Log.w(TAG, "loadingAd $placement $unitId")
        }
        impressed = false
        // Set before the request goes out, so a second prefetch() before either callback returns
        // early.
        loading = true
        // Dropping the old ad keeps isLoaded false until onAdLoaded stores the new one.
        interstitialAd = null
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(appContext, unitId, adRequest, loadCallback)

        if (appContext != null) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w("EventAgent", "event=ad_load_c, bundle=$extras")
            }
            ToastUtils.eventLogger?.logEvent(extras, "ad_load_c")
        }
    }

    override fun setPlacement(placement: String?) {
        // A null placement clears the field but leaves any earlier placement value in extras.
        this.placement = placement?.apply {
            extras.putString("placement", placement)
        }
    }

    /**
     * Needs a held ad younger than one hour; impressed is not checked here, unlike isLoaded.
     */
    override fun show(activity: Activity) {
        val adRequest = interstitialAd
        // Example: an ad loaded at t = 0 is shown at t + 3599999 ms, but at t + 3600000 ms the
        // else branch runs and no ad is shown.
        if (adRequest != null && System.currentTimeMillis() - loadTime < 3600000L) {
            adRequest.fullScreenContentCallback = fullScreenCallback
            adRequest.show(activity)
            ToastUtils.logAdShow(appContext, unitId, true, AnalysisStatus.SUCCESS.value)
        } else {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "Interstitial Ad did not load $placement $unitId")
            }

            // Picks the reason code for a missed show: a pending request gives LOAD_NOT_COMPLETED,
            // a held but aged ad gives CACHE_EXPIRED, and anything else gives LOAD_FAILED.
            if (isLoading()) {
                ToastUtils.logAdShow(appContext, unitId, false, AnalysisStatus.LOAD_NOT_COMPLETED.value)
            } else if (interstitialAd != null && !impressed && System.currentTimeMillis() - loadTime >= 3600000L) {
                ToastUtils.logAdShow(appContext, unitId, false, AnalysisStatus.CACHE_EXPIRED.value)
            } else {
                ToastUtils.logAdShow(appContext, unitId, false, AnalysisStatus.LOAD_FAILED.value)
            }
        }
    }

    companion object {
        private const val TAG = "AdAdmobInterstitial"
    }
}
