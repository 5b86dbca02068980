package com.synerix.android.recorder.base.ad.house

import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.content.Context
import text.StringBuilders
import app.ui.base.BasePage
import com.synerix.android.recorder.base.RecLogger as AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The house ads: the app's own promotions that the remote "house_ad_config" lists, {"interstitial":
 * [...], "banner": [...]}, each {"image": url, "landing_page": url}. Their pictures are kept in the
 * cache's pic folder; an ad serves once its picture is there.
 */
object HouseAdController {
    private val interstitialAds = ArrayList<HouseInterstitialAd>()

    private val bannerAds = ArrayList<HouseBannerAd>()

    /** The cached pictures of the ads in the config; the others are deleted. */
    private val imageKeptList = ArrayList<String>()

    /** The config that the ads were last read from. */
    private var preparedConfig: String? = null

    /** Whether the ads stand as the remote config gives them now. */
    fun isPrepared() = isPreparing || preparedConfig == RRemoteConfigUtil.getRemoteConfig().getString("house_ad_config")

    /** The first house ad of the type whose picture is in the cache. */
    fun getHouseAd(type: HouseAdType): BasePage? =
        (if (type == HouseAdType.Interstitial) interstitialAds else bannerAds).firstOrNull { it.isTransparent() }

    private fun loadInterstitialAds(context: Context, ads: JSONArray?) {
        for (i in 0 until (ads?.length() ?: 0)) {
            val ad = ads!!.getJSONObject(i)
            val image = ad.getString("image")
            imageKeptList += HouseAdImageAgent.cachePath(context, image)
            interstitialAds += HouseInterstitialAd(context, ad.optString("landing_page"), image, 0)
        }
    }

    private fun loadBannerAds(context: Context, ads: JSONArray?) {
        for (i in 0 until (ads?.length() ?: 0)) {
            val ad = ads!!.getJSONObject(i)
            val image = ad.getString("image")
            imageKeptList += HouseAdImageAgent.cachePath(context, image)
            bannerAds += HouseBannerAd(context, ad.optString("landing_page"), image)
        }
    }

    /** Starts fetching the pictures of the ads just read. */
    private fun notifyPrepared() {
        interstitialAds.forEach { it.onResume() }
        bannerAds.forEach { it.onResume() }
    }

    private var isPreparing = false

    private var lastPrepareTime = 0L

    suspend fun preparedAds(context: Context) {
        isPreparing = true
        // Both lists are cleared before parsing, so a blank or unparsable config leaves no house
        // ads.
        interstitialAds.clear()
        bannerAds.clear()
        imageKeptList.clear()
        val value = RRemoteConfigUtil.getRemoteConfig().getString("house_ad_config")
        preparedConfig = value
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
            picDir.listFiles()?.forEach { if (it.path !in keptList) it.delete() }
        }
        lastPrepareTime = System.currentTimeMillis()
        isPreparing = false
        // The ads start fetching their pictures on the main thread, at once if the caller is there.
        withContext(Dispatchers.Main.immediate) {
            notifyPrepared()
        }
    }

    private const val TAG = "HouseAdController"
}
