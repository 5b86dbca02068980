/*
 * Gives the "main" ad placement and an inline banner size that follows the screen width, and hands
 * each loaded ad to the images adapter's observable value as a Triple of container, page and key.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.base.BasePage
import com.synerix.android.recorder.base.ad.AdLoadCallback
import com.google.android.gms.ads.AdSize

class ImageAdListener(
    val fragment: ImagesFragment,
    val adapter: ImagesFragment.ImagesAdapter,
    adContainer: LinearLayout
) : AdLoadCallback {
    val adContainer: ViewGroup = adContainer

    override fun getPlacement() = "main"

    override fun getAdSize(): AdSize {
        val widthPixels = fragment.resources.displayMetrics.widthPixels
        val density = fragment.resources.displayMetrics.density
        // The width in dp is the screen width less 28dp of margins: at 1080px and density 3 it is
        // (1080-12-72)/3 = 332, so the height is 332*250/300 = 276.
        val adWidth = ((widthPixels - density * 2 * 2 - 12 * 2 * density) / density).toInt()
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, adWidth * 250 / 300)
    }

    override fun onAdLoaded(page: BasePage, key: Int) {
        adapter.value.setValue(Triple(adContainer, page, key))
    }
}
