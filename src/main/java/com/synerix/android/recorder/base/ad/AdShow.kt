package com.synerix.android.recorder.base.ad

import adplacement.AdPlacementUtil
import android.app.Activity
import app.ui.base.BasePage
import com.synerix.android.admob.ad.AdWrapper
import com.synerix.android.admob.ad.BannerAdWrapper

/**
 * The in-house ad loader that a screen asks for an ad of its placements. Each placement is served
 * by the ads that the ad config gives it (AdController), in that order; [enableTimeControl] names
 * the formats that the screen takes (0 interstitial, 1 native, 2 rewarded, 4 banner, 5 app-open).
 * No ad serves where ads are off or the user is ad-free (AdManager), and none is requested before
 * the user's consent allows it.
 */
class AdShow(
    private val activity: Activity,
    private val adPlacement: List<String>,
    private val enableTimeControl: List<Int>
) {
    /** The app-wide ads of the placements, of the formats taken, each told its placement. */
    private fun ads(): List<AdWrapper> = adPlacement.filter { AdManager.isAdEnabled(it) }.flatMap { placement ->
        AdController.getPlacementAds(activity, placement).filterIsInstance<AdWrapper>()
            .filter { it.getType() in enableTimeControl }
            .onEach { it.setPlacement(placement) }
    }

    /**
     * The first ad that has loaded and not expired, or null; with [preload], when none has, the
     * ads that are not loading start to, for a later ask.
     */
    fun getLoadedAd(preload: Boolean): BasePage? {
        val ads = ads()
        ads.firstOrNull { it.isLoaded() }?.let { return it }
        if (preload && AdLoadWrapper.canRequestAds) {
            ads.filter { !it.isLoading() }.forEach { it.prefetch() }
        }
        return null
    }

    fun getReadyAd(preload: Boolean): BasePage? = getLoadedAd(preload)

    /**
     * Hands [callback] each ad of its placement once it has loaded, with its key, its place in the
     * placement's order (a lower key comes first); ads already loaded come at once. A banner is
     * made for the callback, at its size. False when no ad can come.
     */
    fun loadAd(callback: AdLoadCallback): Boolean {
        val placement = callback.getPlacement()
        if (!AdManager.isAdEnabled(placement) || !AdLoadWrapper.canRequestAds) return false
        var asked = false
        AdController.getPlacementAds(activity, placement)
        AdController.getAdConfigs(placement).forEachIndexed { key, json ->
            val id = json.optString("id")
            val ad = if (json.optString("type") == "banner_admob") {
                BannerAdWrapper(activity, id, callback.getAdSize())
            } else {
                AdController.adCache[id] as? AdWrapper
            }
            if (ad == null || ad.getType() !in enableTimeControl) return@forEachIndexed
            asked = true
            ad.setPlacement(placement)
            if (ad.isLoaded()) {
                callback.onAdLoaded(ad, key)
                return@forEachIndexed
            }
            ad.placementUtil = object : AdPlacementUtil {
                override fun onAdLoaded(ad: BasePage) = callback.onAdLoaded(ad, key)
            }
            ad.prefetch()
        }
        return asked
    }
}
