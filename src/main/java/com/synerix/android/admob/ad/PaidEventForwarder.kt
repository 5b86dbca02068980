package com.synerix.android.admob.ad

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The owner must match kind: a kind-0 owner that is not a NativeAd, or another kind with a
 * non-BannerAdWrapper owner, throws ClassCastException.
 */
class PaidEventForwarder(val owner: AdWrapper, val kind: Int) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        // Kind 0 forwards for a native ad, any other kind for a banner.
        when (kind) {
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
