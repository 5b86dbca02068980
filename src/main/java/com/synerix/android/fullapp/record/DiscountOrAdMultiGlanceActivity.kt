/*
 * Makes the same ad-or-discount choice for the multi-video glance screen, with one order
 * difference: the fragment manager's destroyed state is checked before the discount refresh, so a
 * torn-down screen skips the refresh too.
 */
package com.synerix.android.fullapp.record

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.synerix.android.lib.recorder.ui.glance.CardAdFragment
import com.synerix.android.lib.recorder.ui.glance.MultiVideosGlanceActivity
import discount.DiscountViewModel

class DiscountOrAdMultiGlanceActivity : MultiVideosGlanceActivity() {
    private val adFragment = CardAdFragment()
    private val discountFragment = DiscountCardFragment()
    private val viewModel: DiscountViewModel by lazy { ViewModelProvider(this).get(DiscountViewModel::class.java) }

    override fun showAdOrDiscount(adLayout: ViewGroup?) {
        if (adLayout == null) {
            return
        }
        if (supportFragmentManager.isDestroyed) {
            return
        }

        viewModel.refreshDiscount()
        // Null or empty text selects the ad; commitNow applies the replace before returning.
        if (viewModel.discountText.isNullOrEmpty()) {
            //显示广告
            supportFragmentManager.beginTransaction().replace(adLayout.id, adFragment).commitNow()
        } else {
            //显示打折卡
            supportFragmentManager.beginTransaction().replace(adLayout.id, discountFragment)
                .commitNow()
        }
    }

    override fun refreshAdCard(adLayout: ViewGroup?) {
        // False while the discount card occupies the slot, so no ad is reloaded then.
        if (adFragment.isVisible) {
            adFragment.refreshAd()
        }
    }
}
