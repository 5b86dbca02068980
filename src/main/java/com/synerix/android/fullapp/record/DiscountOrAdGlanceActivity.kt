/*
 * Picks the content of the single-video glance screen's ad slot: a discount card when the
 * refreshed discount view model has text, else an ad card. Both fragments live as long as the
 * activity and are swapped in by a synchronous replace, so one of them occupies the slot; the ad
 * is reloaded only while the ad fragment shows.
 */
package com.synerix.android.fullapp.record

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.synerix.android.lib.recorder.ui.glance.CardAdFragment
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity
import discount.DiscountViewModel

class DiscountOrAdGlanceActivity : VideoGlanceActivity() {

    private val adFragment = CardAdFragment()
    private val discountFragment = DiscountCardFragment()

    private val viewModel: DiscountViewModel by lazy { ViewModelProvider(this).get(DiscountViewModel::class.java) }

    override fun refreshAdCard(adLayout: ViewGroup?) {
        if(adFragment.isVisible) {
            adFragment.refreshAd()
        }
    }

    override fun showAdOrDiscount(adLayout: ViewGroup?) {
        if (adLayout == null) {
            return
        }
        // Refreshed before the destroyed check, so it runs even when no swap follows.
        viewModel.refreshDiscount()
        if (supportFragmentManager.isDestroyed) {
            return
        }

        if (viewModel.discountText.isNullOrEmpty()) {
            //显示广告
            supportFragmentManager.beginTransaction().replace(adLayout.id, adFragment).commitNow()
        } else {
            //显示打折卡
            supportFragmentManager.beginTransaction().replace(adLayout.id, discountFragment)
                .commitNow()
        }
    }
}
