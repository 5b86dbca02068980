/*
 * Posts each banner loaded for the main placement, with its target card and id, to
 * MainBannerAdAgent's live data, and sizes banners from the screen width.
 */
package com.synerix.android.screen.recorder.ui.main

import app.ui.base.BasePage
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.synerix.android.recorder.base.ad.AdLoadCallback
import com.google.android.gms.ads.AdSize

class BannerAdListener(
    private val agent: MainBannerAdAgent,
    view: CardView
) : AdLoadCallback {

    private val container: ViewGroup = view

    override fun onAdLoaded(
        ad: BasePage,
        id: Int
    ) {
        agent.bannerAdLiveData.setValue(Triple(container, ad, id))
    }

    override fun getPlacement(): String {
        return "main"
    }

    override fun getAdSize(): AdSize {
        // Takes two margins in pixels off the screen width: at 1080px and density 3 this is
        // 1080-12-72=996px, giving 332dp wide and 332*250/300=276dp high.
        val content = agent.context.resources.displayMetrics.widthPixels - 2 * agent.context.resources.displayMetrics.density * 2 - 12 * agent.context.resources.displayMetrics.density * 2
        val adWidth = (content / agent.context.resources.displayMetrics.density).toInt()
        val height = adWidth * 250 / 300
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, height)
    }
}
