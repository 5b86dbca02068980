package com.synerix.android.admob.ad

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The owner must match kind: a kind-0 owner that is not a NativeAd, a kind-8 owner that is not an
 * AdmobInterstitialAd, a kind-9 owner that is not an AdmobRewardedAd, or another kind with a
 * non-BannerAdWrapper owner, throws ClassCastException.
 */
class PaidEventForwarder(val owner: AdWrapper, val kind: Int) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        // Kind 0 forwards for a native ad, 8 for an interstitial, 9 for a rewarded ad, any other
        // kind for a banner.
        when (kind) {
            8 -> {
                val ad = owner as AdmobInterstitialAd
                ad.reportPaidEvent(adValue, ad.unitId, ad.interstitialAd?.responseInfo?.mediationAdapterClassName)
            }
            9 -> {
                val ad = owner as AdmobRewardedAd
                ad.reportPaidEvent(adValue, ad.unitId, ad.rewardedAd?.responseInfo?.mediationAdapterClassName)
            }
            0 -> {
                val ad = owner as NativeAd
                ad.reportPaidEvent(
                    adValue,
                    ad.adUnitId,
                    ad.nativeAd?.responseInfo?.mediationAdapterClassName
                )
            }
            else -> {
                val banner = owner as BannerAdWrapper
                banner.reportPaidEvent(
                    adValue,
                    banner.adUnitId,
                    banner.adView.responseInfo?.mediationAdapterClassName
                )
            }
        }
    }
}
