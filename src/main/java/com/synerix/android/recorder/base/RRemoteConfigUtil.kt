package com.synerix.android.recorder.base

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the remote config. Until a fetch activates other values, every key reads its in-app
 * default from res/xml/remote_config_defaults.xml (set by the Application at start).
 */
object RRemoteConfigUtil {

    @JvmStatic
    fun getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun remoteConfig(): FirebaseRemoteConfig = getRemoteConfig()

    @JvmStatic
    fun getInstance(): FirebaseRemoteConfig = getRemoteConfig()

    /** Activates the newest fetched values. */
    @JvmStatic
    fun refresh() {
        getRemoteConfig().fetchAndActivate()
    }

    @JvmStatic
    fun isBannerV2Enabled(): Boolean = getRemoteConfig().getBoolean("banner_v2_enabled")

    @JvmStatic
    fun isYearEndDealEnabled(): Boolean = getRemoteConfig().getBoolean("year_end_deal_enabled")

    /** Whether the editor's crop is a premium feature: the remote "edit_crop_premium" switch. */
    @JvmStatic
    fun isPremiumRequired(context: android.content.Context): Boolean =
        getRemoteConfig().getBoolean("edit_crop_premium")

    @JvmStatic
    fun vipServiceAB(): Boolean = getRemoteConfig().getBoolean("vip_service_ab")

    /** The scene the notification-listener grant is reported under (remote "scene", empty if unset). */
    @JvmStatic
    fun getScene(): String? = getRemoteConfig().getString("scene")

    /** Ads on, anywhere or at [placement]: the remote "ad_enabled" switch. */
    @JvmStatic
    fun isAdEnabled(placement: String?): Boolean = getRemoteConfig().getBoolean("ad_enabled")

    /** An ad may show at [placement]: ads are on and its daily limit is not reached. */
    @JvmStatic
    fun shouldShowAd(placement: String): Boolean = isAdEnabled(placement) && !isAdShowLimited(placement)

    @JvmStatic
    fun shouldSkipAd(placement: String): Boolean = !shouldShowAd(placement)

    @JvmStatic
    val enableExitInfoInCrash: Boolean
        get() = getRemoteConfig().getBoolean("enable_exit_info_in_crash")

    @JvmStatic
    val permissionOptimization: Boolean
        get() = getRemoteConfig().getBoolean("permission_optimization")

    /**
     * True once a placement has shown as many ads today as the remote "ad_show_limit" JSON allows
     * it ({"placement": count}); a placement that the JSON does not name has no limit.
     */
    @JvmStatic
    fun isAdShowLimited(placement: String): Boolean {
        val limit = runCatching {
            org.json.JSONObject(getRemoteConfig().getString("ad_show_limit")).optInt(placement, -1)
        }.getOrDefault(-1)
        return limit >= 0 && adShowCount(placement) >= limit
    }

    /** Counts one ad shown for the placement today. */
    @JvmStatic
    fun recordAdShow(placement: String) {
        val prefs = com.synerix.android.recorder.base.app.AppPrefs.getAppPrefs()
        prefs.edit().putInt(adShowKey(placement), adShowCount(placement) + 1).apply()
    }

    private fun adShowKey(placement: String) =
        "ad_show_count_${placement}_" + java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())

    private fun adShowCount(placement: String): Int =
        com.synerix.android.recorder.base.app.AppPrefs.getAppPrefs().getInt(adShowKey(placement), 0)
}
