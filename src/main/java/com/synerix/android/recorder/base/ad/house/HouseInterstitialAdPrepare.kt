package com.synerix.android.recorder.base.ad.house

import androidx.camera.core.impl.utils.executor.h_2

/**
 * Passes the ad's own context and tag along with the ad.
 */
internal fun HouseInterstitialAd.prepare() {
    // Hands this ad to the shared house-ad helper
    h_2.x(context, tag, this)
}
