package com.synerix.android.recorder.base.ad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.synerix.android.admob.ad.AdmobRewardedAd

/**
 * The reward ad agent: holds the rewarded ad of the "reward" placement (its unit from the ad
 * config), loads it ahead of use and shows it; a user who watches it to its end earns the reward.
 */
object RewardAdAgent {
    private const val PLACEMENT = "reward"

    private var rewardedAd: AdmobRewardedAd? = null

    /** Starts loading the reward ad, unless ads are off, not yet allowed, or one is held or loading. */
    fun preload(context: Context) {
        if (!AdManager.isAdEnabled(PLACEMENT) || !AdLoadWrapper.canRequestAds) return
        val ad = rewardedAd ?: AdController.getAdConfigs(PLACEMENT)
            .firstOrNull { it.optString("type") == "reward_admob" }
            ?.let { AdmobRewardedAd(context, it.optString("id")) }
            ?.also {
                it.setPlacement(PLACEMENT)
                rewardedAd = it
            }
        ad?.preload()
    }

    fun loadAd(context: Context) = preload(context)

    /** Whether a loaded reward ad is ready to show. */
    fun isRewardAvailable(): Boolean = rewardedAd?.isLoaded() == true

    /**
     * Shows the loaded reward ad and calls [onRewarded] once it is watched to the end; false, and
     * nothing shown, when no reward ad is ready.
     */
    fun show(activity: Activity, onRewarded: () -> Unit): Boolean {
        val ad = rewardedAd?.takeIf { it.isLoaded() && AdManager.isAdEnabled(PLACEMENT) } ?: return false
        ad.show(activity, OnUserEarnedRewardListener { onRewarded() })
        return true
    }
}
