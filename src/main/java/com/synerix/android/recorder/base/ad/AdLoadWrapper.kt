package com.synerix.android.recorder.base.ad

import adsdk.AdPlatforms
import android.content.Context
import com.synerix.android.admob.ad.AdWrapper
import com.synerix.android.recorder.base.ad.house.HouseAdController
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.google.android.gms.dynamite.DynamiteModule
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the ads of some placements ahead of their use. The first load, once the user's consent
 * allows ad requests, starts the ad platforms and prepares the house ads.
 */
class AdLoadWrapper(
    private val context: Lazy<Context>,
    private val placements: List<String>
) {
    constructor(context: Context, placements: List<String>) : this(lazyOf(context), placements)

    @OptIn(DelicateCoroutinesApi::class)
    fun loadAds() {
        if (!canRequestAds) return
        GlobalScope.launch(Dispatchers.Main) {
            if (lastPrepareTime == 0L) prepareAds(AdController.getPlatforms()) else scheduleLoad()
        }
    }

    /** Prepares the house ads once, then starts each placement's ads that are neither held nor loading. */
    private suspend fun scheduleLoad() {
        if (!HouseAdController.isPrepared()) HouseAdController.preparedAds(context.value)
        for (placement in placements) {
            if (!AdManager.isAdEnabled(placement)) continue
            AdController.getPlacementAds(context.value, placement).forEach { ad ->
                if (ad is AdWrapper && !ad.isLoaded() && !ad.isLoading()) {
                    ad.setPlacement(placement)
                    ad.prefetch()
                }
            }
        }
    }

    private suspend fun prepareAds(platforms: Set<String>) {
        lastPrepareTime = System.currentTimeMillis()
        // The module check runs on the IO dispatcher, and its returned version is discarded.
        withContext(Dispatchers.IO) {
            // Query the measurement dynamite module; a failure is only logged
            try {
                DynamiteModule.getRemoteVersion(context.value, "com.google.android.gms.measurement.dynamite")
            } catch (e: Throwable) {
                AppLogger.c(TAG, { "prepareAdService failed due to ad module is missing" }, e)
            }
        }
        // The flag is cleared before each setup, so a later successful setup resets a
        // missing-WebView result from an earlier call.
        webViewMissing = false
        try {
            AdPlatforms.setup(context.value, platforms)
            scheduleLoad()
        } catch (e: Throwable) {
            //due to some Android system version has not installed webView
            if (e.message?.contains("No WebView installed") == true) {
                webViewMissing = true
                // A missing WebView is swallowed: scheduleLoad is skipped and the flag stays true.
                // Any other setup failure is logged.
                return
            }
            AppLogger.c(TAG, { "prepareAdService failed due to ad platform setup" }, e)
        }
    }

    companion object {
        private const val TAG = "AdLoadWrapper"

        private var webViewMissing = false

        private var lastPrepareTime = 0L

        /** Whether the user's consent lets the app request ads (ConsentManager sets it). */
        @JvmStatic
        var canRequestAds = false
    }
}
