/*
 * Receives load and paid-event callbacks for the ad wrapper it is given. onNativeAdLoaded casts
 * the owner to NativeAd, swaps in the new ad, marks it loaded with a fresh loadTime, logs the
 * success event with the owner's extras and then notifies placementUtil. onPaidEvent casts the
 * owner to AppOpenAdManager instead and reports the value with that manager's fields.
 */
package com.synerix.android.admob.ad

import adconfig.ToastUtils
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.synerix.android.recorder.base.RecLogger as LogLevelGate

class NativeAdListener(val owner: AdWrapper) :
    com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {

    override fun onNativeAdLoaded(nativeAd: com.google.android.gms.ads.nativead.NativeAd) {
        val owner = owner as NativeAd
        if (LogLevelGate.isEnabled(Log.WARN)) {
            Log.w(TAG, "onUnifiedNativeAdLoaded ${owner.placement} ${owner.adUnitId}")
        }
        // The previous ad is destroyed before it is replaced, so it is not left holding resources.
        owner.nativeAd?.destroy()
        owner.nativeAd = nativeAd
        // Kind 0 sends paid events to PaidEventForwarder's native branch.
        owner.nativeAd?.setOnPaidEventListener(PaidEventForwarder(owner, 0))

        owner.loaded = true
        owner.loadTime = System.currentTimeMillis()

        if (owner.appContext != null) {
            if (LogLevelGate.isEnabled(Log.WARN)) {
                Log.w("EventAgent", "event=ad_load_success_c, bundle=${owner.extras}")
            }
            ToastUtils.eventLogger?.logEvent(owner.extras, "ad_load_success_c")
        }

        owner.placementUtil?.onAdLoaded(owner)
    }

    override fun onPaidEvent(adValue: AdValue) {
        val adManager = owner as AppOpenAdManager
        adManager.reportPaidEvent(
            adValue,
            adManager.adUnitId,
            adManager.appOpenAd?.responseInfo?.mediationAdapterClassName
        )
    }

    companion object {
        private const val TAG = "AdAdmobNative"
    }
}
