package com.synerix.android.recorder.base.ad.house

import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.content.Context
import text.StringBuilders
import androidx.camera.core.impl.utils.executor.h_2
import com.synerix.android.recorder.base.RecLogger as AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

object HouseAdController {
    private var isPreparing = false

    private var lastPrepareTime = 0L

    suspend fun preparedAds(context: Context) {
        isPreparing = true
        // Both lists are cleared before parsing, so a blank or unparsable config leaves no house
        // ads.
        interstitialAds.clear()
        imageKeptList.clear()
        val value = RRemoteConfigUtil.getRemoteConfig().getString("house_ad_config")
        val appCtx = context.applicationContext
        AppLogger.f(TAG) { "parse house ad config: $value" }
        // A blank config skips parsing, but the picture cache cleanup below still runs.
        if (!value.isBlank()) {
            try {
                val json = JSONObject(value)
                val interstitialArr = json.optJSONArray("interstitial")
                loadInterstitialAds(appCtx, interstitialArr)
                loadBannerAds(appCtx, json.optJSONArray("banner"))
            } catch (e: Throwable) {
                // Parse errors are only logged. Ads added before the failing entry stay in the
                // lists.
                AppLogger.g(TAG) { "parse house ad config exception" }
            }
        }
        // Remove cached pictures that are not in the kept list
        val keptList = imageKeptList
        val picCachePath = StringBuilders.concat(appCtx.cacheDir.path, "/pic/")
        val picDir = File(picCachePath)
        if (picDir.exists()) {
            h_2.i(picDir, keptList)
        }
        lastPrepareTime = System.currentTimeMillis()
        isPreparing = false
        // Listeners are notified on the main thread, directly if the caller is already there.
        withContext(Dispatchers.Main.immediate) {
            notifyPrepared()
        }
    }

    private const val TAG = "HouseAdController"
}
