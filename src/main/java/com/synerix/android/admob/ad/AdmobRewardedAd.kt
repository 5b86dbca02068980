/*
 * Wraps a rewarded ad for one unit id and keeps one ready. prefetch() and preload() request an ad
 * unless one is pending or held, loadCallback stores it, and show() attaches fullScreenCallback
 * and passes on the reward listener. An ad counts as ready whenever rewardedAd is held; there is
 * no age limit or impression flag. When the user dismisses the ad, the callback drops it, tells
 * placementUtil and at once preloads a replacement. A failed show only drops the ad. Load,
 * success, impression, close and show-failure events go to the event logger.
 */
package com.synerix.android.admob.ad

import adconfig.ToastUtils
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.synerix.android.admob.ad.PaidEventForwarder as PaidEventRelay
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

class AdmobRewardedAd(context: Context, val unitId: String) : AdWrapper() {

    /**
     * Public because PaidEventForwarder's kind-9 branch reads its responseInfo for the mediation
     * adapter name.
     */
    var rewardedAd: RewardedAd? = null

    override fun getType(): Int
        = 2

    override fun isLoading(): Boolean
        = loading

    /**
     * There is no expiry, so an ad stays ready for as long as it is held, until it is dismissed or
     * fails to show.
     */
    override fun isLoaded(): Boolean
        = rewardedAd != null

    private val extras = Bundle()

    private val appContext = context.applicationContext

    private var placement: String? = null

    private var loading = false

    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedAd) {
            super.onAdLoaded(ad)
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onRewardedAdLoaded $placement $unitId")
            }
            loading = false
            rewardedAd = ad
            // Kind 9 sends paid events to PaidEventForwarder's rewarded branch, which reports them
            // against unitId.
            rewardedAd?.setOnPaidEventListener(PaidEventRelay(this@AdmobRewardedAd, 9))

            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_load_success_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_load_success_c")
            }
            // Runs after rewardedAd is stored, so isLoaded is already true for the listener.
            placementUtil?.onAdLoaded(this@AdmobRewardedAd)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onRewardedAdFailedToLoad, errorCode:${error.code} $placement $unitId")
            }

            // rewardedAd is left alone: preload() only requests when it is null, so after a
            // failure it stays null and the next preload() retries.
            loading = false

            // A separate bundle keeps errorCode out of the shared extras.
            val extras = Bundle().apply {
                putString("unit_id", unitId)
                putInt("errorCode", error.code)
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
        // Only logged; readiness does not change until the ad is dismissed or fails to show.
        override fun onAdImpression() {
            super.onAdImpression()

            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_impression_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_impression_c")
            }
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onRewardedAdClosed $placement $unitId")
            }

            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_close_c, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_close_c")
            }

            // Must be cleared before preload(), whose isLoaded check would otherwise return early
            // and skip the reload.
            rewardedAd = null

            // placementUtil hears the close before the replacement request starts.
            placementUtil?.onAdClosed()

            // Starts the next load at once, so isLoading is true right after a dismissal.
            preload()
        }


        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            super.onAdFailedToShowFullScreenContent(error)

            // Drops the ad, but unlike dismissal neither notifies placementUtil nor preloads; a
            // new ad comes only from prefetch() or preload().
            rewardedAd = null
            val extras = Bundle().apply {
                putString("unit_id", unitId)
                putInt("errorCode", error.code)
            }
            if (appContext != null) {
                if (LogLevelGate.isEnabled(Log.WARN)) {
                    Log.w("EventAgent", "event=ad_failed_to_show, bundle=$extras")
                }
                ToastUtils.eventLogger?.logEvent(extras, "ad_failed_to_show")
            }
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "onRewardedAdOpened $placement $unitId")
            }
        }
    }

    init {
        // Runs after extras is built, because property initializers and init blocks run in
        // declaration order; every event using extras then carries unit_id.
        extras.putString("unit_id", unitId)
    }

    override fun prefetch() {
        // Delegates entirely, so both entry points share the same guards.
        preload()
    }

    override fun setPlacement(placement: String?) {
        this.placement = placement?.apply {
            extras.putString("placement", placement)
        }
    }


    fun preload() {
        if (isLoading()) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "is loadingAd $placement $unitId")
            }
            return
        }

        if (isLoaded()) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w(TAG, "loaded but not used $placement $unitId")
            }
            return
        }

        if (LogLevelGate.isEnabled(Log.WARN)) {
            Log.w(TAG, "preload $placement $unitId")
        }

        // Set before the request, so calls made before a callback arrives return at the isLoading
        // check.
        loading = true
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(appContext, unitId, adRequest, loadCallback)

        if (appContext != null) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w("EventAgent", "event=ad_load_c, bundle=$extras")
            }
            ToastUtils.eventLogger?.logEvent(extras, "ad_load_c")
        }
    }

    /** Shows the held ad; [listener] hears the reward once the ad is watched to its end. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // With no ad held this does nothing: nothing is shown, no event is logged and the listener
        // is never called.
        rewardedAd?.let {
            it.fullScreenContentCallback = fullScreenCallback
            it.show(activity, listener)
        }
    }

    companion object {
        private const val TAG = "AdAdmobReward"
    }
}
