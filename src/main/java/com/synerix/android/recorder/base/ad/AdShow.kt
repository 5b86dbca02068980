package com.synerix.android.recorder.base.ad

import androidx.fragment.app.FragmentActivity
import com.synerix.android.recorder.base.RecLogger

/**
 * Picks a loaded ad for one of [adPlacement] in [activity]; [enableTimeControl] gives the ad
 * types whose showing is rate-limited. No ad network is loaded in this build, so no placement
 * ever holds a ready ad.
 */
class AdShow(
    private val activity: FragmentActivity,
    private val adPlacement: List<String>,
    private val enableTimeControl: List<Int>,
) {
    /** The ad ready to show, or null; [showLoading] asks for a loading view while it opens. */
    fun getReadyAd(showLoading: Boolean): Any? {
        RecLogger.debug("AdShow") { "no ad loaded for $adPlacement" }
        return null
    }
}
