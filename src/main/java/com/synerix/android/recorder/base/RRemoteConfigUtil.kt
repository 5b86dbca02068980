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

    @JvmStatic
    fun vipServiceAB(): Boolean = getRemoteConfig().getBoolean("vip_service_ab")

    /** Ads on, anywhere or at [placement]: the remote "ad_enabled" switch. */
    @JvmStatic
    fun isAdEnabled(placement: String?): Boolean = getRemoteConfig().getBoolean("ad_enabled")

    @JvmStatic
    val enableExitInfoInCrash: Boolean
        get() = getRemoteConfig().getBoolean("enable_exit_info_in_crash")

    @JvmStatic
    val permissionOptimization: Boolean
        get() = getRemoteConfig().getBoolean("permission_optimization")
}
