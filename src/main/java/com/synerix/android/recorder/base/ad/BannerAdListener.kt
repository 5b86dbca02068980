package com.synerix.android.recorder.base.ad

import app.ui.base.BasePage

/** A screen's banner slot: its placement and size ask for the banner, which it takes once loaded. */
interface BannerAdListener : AdLoadCallback {
    fun clearAds()

    fun postBannerAd(ad: BasePage, index: Int)

    override fun onAdLoaded(page: BasePage, key: Int) = postBannerAd(page, key)
}
