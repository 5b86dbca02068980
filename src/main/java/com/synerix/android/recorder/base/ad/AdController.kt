/*
 * Reads the remote ad placement config, builds ad units through AdFactory for its entries, and
 * caches them in two process-wide maps: adCache keyed by unit id and placementCache keyed by
 * placement. getPlacementAds looks in placementCache first and then in adCache for each id, so a
 * unit id listed under several placements yields one instance. The observers registered in init
 * empty both maps whenever AppState.isVip or ErrorFlags.oom emits true, and the next
 * getPlacementAds call rebuilds them. Config parsing failures give empty results instead of
 * throwing.
 */
package com.synerix.android.recorder.base.ad

import app.ui.base.BasePage
import adloader.AdFactory
import android.content.Context
import android.util.Log
import appstate.AppState
import com.synerix.android.recorder.base.BypassAgent
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import flags.ErrorFlags
import org.json.JSONObject

object AdController {

    @JvmField
    val deviceHashes = listOf(
        "B3EEABB8EE11C2BE770B684D95219ECB",
        "6E57320CEB9E864279FA15791F1BBF5D",
        "D78ACFEDBC3A1524CFEC8CFEE2A285A8",
        "133B5A10B44E628E6F8B9F340C7D0082",
        "A51B618AB4E3A261000A832DF618CE78",
        "B5122DEBAB1459F585550D41C8EF79FA",
        "C79D8D673B56831CF0CB819E08B5BEEC",
        "301F59BC1D75EBFE3AAEBD4BA97BCA0C",
        "9503C5D994C0E5AF9D5E9274B9A416F7",
        "F8CE6CA3F5BA81E7A7B5601C8C4187A8",
        "ED523D710FFAB753381E697AF43D2075",
        "029F2C7E44D6961692177D3ED1413E71",
        "DD906094607C0658FA34DF5A03540C0B",
        "A3C30241382B16467B19BAEFCDB406C2",
        "D953C0FC772105A0457A1F4FBE94D983",
        "D5E80E81FB4191B52AA10CDBAF2217AC",
        "2CE9AA3FB905B321BAA6B2ED88DAAE86",
        "4B472ABCD7253E256C7ABF0CA63F04C6",
        "C2F9C4A8F443064A6F59A1A1BA8605B2",
        "1EA858BE0DE476AFC9F6673C103D4863",
        "7290F245524F58B9EADFEA7E007DCD5E",
        "57402434DEB72A5740C092F676B44A9F",
        "DE183072CBE29228D9E865D2D2D51C04"
    )

    /**
     * Shared by every placement, so the same id listed under two placements maps to one BasePage.
     */
    @JvmField
    val adCache = HashMap<String, BasePage>()

    /**
     * Holds the resolved list even when it is empty, so a placement whose entries all fail to
     * create is not retried until the maps are cleared.
     */
    @JvmField
    val placementCache = HashMap<String, List<BasePage>>()

    init {
        // Drop all cached ads once the user becomes premium
        AppState.isVip.observeForever { isPremium ->
            if (isPremium) {
                // The message is built only when level 5 is loggable; it goes to logcat and, per
                // flag, to the in-memory list and the file log.
                if (LogUtil.isLoggable(5)) {
                    val message = "Thread[" + Thread.currentThread().name +
                        "]: release ad resources for premium users"
                    Log.w("rec-ad", message)
                    if (LogUtil.memoryLogEnabled) {
                        LogUtil.memoryLogs.add(Pair("rec-ad", message))
                    }
                    if (LogUtil.fileLogEnabled) {
                        L.warn("rec-ad", message)
                    }
                }
                // Both maps are cleared, since clearing only adCache would leave placement lists
                // still holding the old units.
                adCache.clear()
                placementCache.clear()
            }
        }
        // Drop all cached ads when memory runs low
        ErrorFlags.oom.observeForever { isIntenseRAM ->
            if (isIntenseRAM) {
                if (LogUtil.isLoggable(5)) {
                    val message = "Thread[" + Thread.currentThread().name +
                        "]: release ad resources because of intense RAM"
                    Log.w("rec-ad", message)
                    if (LogUtil.memoryLogEnabled) {
                        LogUtil.memoryLogs.add(Pair("rec-ad", message))
                    }
                    if (LogUtil.fileLogEnabled) {
                        L.warn("rec-ad", message)
                    }
                }
                adCache.clear()
                placementCache.clear()
            }
        }
    }

    /**
     * The remote "ad_placement_config": for each placement, the ads ({"type", "id"}) that serve it
     * in the order that they serve. A type names the ad's format and, after its "_", its platform.
     */
    private fun adConfig() = JSONObject(RRemoteConfigUtil.getRemoteConfig().getString("ad_placement_config"))

    /** The ad entries of a placement, in the order that they serve; none when the config is bad. */
    @JvmStatic
    fun getAdConfigs(placement: String): List<JSONObject> = try {
        // A missing or non-array placement gives null, which makes the size 0, so the !! below is
        // never reached for it.
        val entries = adConfig().optJSONArray(placement)
        List(entries?.length() ?: 0) { entries!!.getJSONObject(it) }
    } catch (e: Throwable) {
        // Any failure ends here, including a bad remote string or a non-object entry in the array.
        LogUtil.warn("rec-ad", ParseAdIdConfigExceptionMessage)
        emptyList()
    }

    /** The platforms that the ad config uses, such as "admob". */
    @JvmStatic
    fun getPlatforms(): Set<String> = try {
        val config = adConfig()
        // Each placement key is expanded to its entries, and the text after the last '_' of the
        // type is the platform, e.g. "interstitial_admob" gives "admob". An entry without a type
        // adds an empty string to the set.
        config.keys().asSequence().flatMap { getAdConfigs(it) }
            .map { it.optString("type").substringAfterLast('_') }.toSet()
    } catch (e: Throwable) {
        LogUtil.warn("rec-ad", GenerateAdPlacementsExceptionMessage)
        emptySet()
    }

    /** The app-wide ads of a placement (app-open, interstitial, native), each unit made once. */
    @JvmStatic
    fun getPlacementAds(context: Context, placement: String): List<BasePage> =
        placementCache.getOrPut(placement) {
            // A null from createAd is not put in adCache, and the stored placement list simply
            // leaves that entry out.
            getAdConfigs(placement).mapNotNull { json ->
                val id = json.optString("id")
                adCache[id] ?: createAd(context, json)?.also { adCache[id] = it }
            }
        }

    /**
     * Picks the AdFactory code by type (5 for "open_admob", 0 for "interstitial_admob", 1 for
     * "native_admob"). It returns null for a blank type or id, for an unknown type, or when
     * BypassAgent reports that kind as bypassed. App-open entries check the interstitial bypass.
     */
    @JvmStatic
    fun createAd(context: Context, json: JSONObject): BasePage? {
        val type = json.optString("type")
        val id = json.optString("id")
        // optString returns "" for a missing key, so this acts as a blank check.
        if (type.isNullOrBlank() || id.isNullOrBlank()) {
            return null
        }
        return when (type) {
            "open_admob" -> if (BypassAgent.isInterstitialAdBypassed()) {
                null
            } else {
                // The application context is passed because the unit may live on in the static
                // caches.
                AdFactory.create(
                    context.applicationContext,
                    5,
                    id
                )
            }

            "interstitial_admob" -> if (BypassAgent.isInterstitialAdBypassed()) {
                null
            } else {
                AdFactory.create(
                    context.applicationContext,
                    0,
                    id
                )
            }

            "native_admob" -> if (BypassAgent.isNativeAdBypassed()) {
                null
            } else {
                AdFactory.create(
                    context.applicationContext,
                    1,
                    id
                )
            }

            else -> null
        }
    }
}
