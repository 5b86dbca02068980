package com.synerix.android.recorder.base.ad.house

import androidx.camera.core.impl.utils.executor.h_2

/**
 * Same call as the interstitial variant; only the receiver type differs.
 */
internal fun HouseBannerAd.prepare() {
    // Hands this ad to the shared house-ad helper
    h_2.x(context, tag, this)
}
