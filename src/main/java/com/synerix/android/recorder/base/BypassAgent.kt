/*
 * Decides, per ad kind and for background loading, whether this device should skip loading, by
 * matching Build.MODEL against model lists. Each decision is a lazy flag produced by isBypass. A
 * non-blank remote "bypass_config" JSON fully replaces the built-in list; a blank one falls back
 * to it. lowEndDevice forces a bypass in both paths, unless a remote config turns the low-end rule
 * off. Because each flag is cached on first read, lowEndDevice has to be set before any check
 * runs.
 */
package com.synerix.android.recorder.base

import android.os.Build
import com.synerix.android.recorder.base.RRemoteConfigUtil as RemoteConfigs
import org.json.JSONObject

object BypassAgent {
    /**
     * 是否为低端机
     */
    @JvmField
    var lowEndDevice = false

    /**
     * 部分机型不加载Banner广告
     */
    @JvmField
    val bannerBypassModels =
        listOf(
            "TA-1032",
            "TA-1020",
            "TA-1038",
            "M7Go_2019",
            "M545",
            "SM-J410",
            "KE5j",
            "KE5k",
            "V75",
            "AGS-W09",
            "AGS-L09",
            "AGS-L03",
            "vivo 1904",
            "vivo 1906",
            "LM-K410",
            "MRD-LX",
            "vivo 1915",
            "Infinix X6515",
            "TECNO-BF7",
            "HWJAT-M",
        )
    /**
     * Delegated to lazy, so the result is computed once on first read; later changes to the remote
     * config or to lowEndDevice are not seen.
     */
    private val bypassBannerAds: Boolean by isBypass(
        configKey = "bypass_banner_ad_models",
        models = bannerBypassModels
    )

    /**
     * 部分机型不加载原生广告
     */
    @JvmField
    val nativeBypassModels =
        listOf(
            "SM-A013",
            "TA-1032",
            "TA-1020",
            "TA-1038",
            "M7Go_2019",
            "X653",
            "CPH1909",
            "M545",
            "SM-J410",
            "KE5j",
            "KE5k",
            "V75",
            "SM-A015",
            "XT2025-1",
            "XT2025-2",
            "XT2053-1",
            "XT2053-2",
            "PAGA0004IN",
            "PAGA0033IN",
            "Camon i 4",
            "Cool 1904",
            "AGS-W09",
            "AGS-L09",
            "AGS-L03",
            "vivo 1904",
            "vivo 1906",
            "LM-K410",
            "MRD-LX",
            "vivo 1915",
            "Infinix X6515",
            "TECNO-BF7",
            "HWJAT-M",
        )
    /**
     * Uses the "bypass_native_ad_models" array when remote config is present, and
     * nativeBypassModels otherwise.
     */
    private val bypassNativeAds: Boolean by isBypass(
        configKey = "bypass_native_ad_models",
        models = nativeBypassModels
    )

    /**
     * Reads the lazy flag; the first call performs the remote config lookup and the JSON parse.
     */
    @JvmStatic
    fun isNativeAdBypassed() = bypassNativeAds

    /**
     * 部分机型不加载插页式广告
     */
    @JvmField
    val interstitialBypassModels =
        listOf(
            "TA-1032",
            "TA-1020",
            "TA-1038",
            "SM-T500",
            "SM-T505",
            "M7Go_2019",
            "X00HD",
            "X00ID",
            "X00IS",
            "X00HDA",
            "ZC554KL",
            "M545",
            "SM-J410",
            "KE5j",
            "KE5k",
            "V75",
            "AGS-W09",
            "AGS-L09",
            "AGS-L03",
            "vivo 1904",
            "vivo 1906",
            "LM-K410",
            "MRD-LX",
            "vivo 1915",
            "Infinix X6515",
            "TECNO-BF7",
            "HWJAT-M",
        )
    /**
     * The remote key "bypass_interstitial_models" has no "_ad" in it, unlike the banner and native
     * keys.
     */
    private val bypassInterstitialAds: Boolean by isBypass(
        configKey = "bypass_interstitial_models",
        models = interstitialBypassModels
    )

    @JvmStatic
    fun isInterstitialAdBypassed() = bypassInterstitialAds

    /**
     * 部分机型不开启后台加载广告
     */
    @JvmField
    val backgroundLoadBypassModels =
        listOf(
            "MRD-LX2",
            "JKM-LX",
            "JKM-AL",
            "JKM-TL",
            "AMN-LX",
            "KSE-LX",
            "KSA-LX",
            "XT2029",
            "DUA-L",
            "DUA-TL",
            "DUA-AL",
            "vivo 1816",
            "vivo 1817",
            "vivo 1820",
            "vivo 1811",
            "PD1818BF_EX",
            "INE-LX",
            "Sydney 6353",
            "INE-AL00",
            "INE-TL00",
            "AUM-AL",
            "AUM-TL",
            "AUM-L",
            "DUK-AL20",
            "DUK-TL30",
            "DUK-L09",
            "XT168",
            "A1603",
            "AGS-W09",
            "AGS-L09",
            "AGS-L03",
            "ATU-L31",
            "ATU-L42",
            "SM-C900",
            "SM-J701M",
            "K53a48",
            "SM-A520",
            "Enjoy 8 Plus",
        )
    /**
     * Same rules as the other flags, under the "bypass_background_load_models" key.
     */
    private val bypassBackgroundLoads: Boolean by isBypass(
        configKey = "bypass_background_load_models",
        models = backgroundLoadBypassModels
    )

    @JvmField
    val lowEndBypassModels =
        listOf(
            "vivo 1724",
            "SM-G570",
            "SM-J260",
            "SM-J600",
            "SH-04H",
            "JAT-L09",
            "JAT-L29",
            "JAT-AL00",
            "JAT-TL00",
            "SM-A205",
            "AMN-LX",
            "TA-1216",
            "TA-1205",
            "SM-A013",
            "SM-J700",
            "MDG1",
            "MDI1",
            "SM-M017",
            "SM-M205",
            "SM-T515",
            "SM-T510",
            "SM-P205",
            "SM-P200",
            "CPH1909",
            "vivo 1820",
        )

    /**
     * 读取远程 bypass_config，判断当前机型是否命中 configKey 对应的名单
     */
    private fun isBypass(
        configKey: String,
        models: List<String>
    ): Lazy<Boolean> = lazy {
        val json = RemoteConfigs.remoteConfig().getString("bypass_config")
        // A null model returns false before lowEndDevice is even checked.
        val deviceModel: String = Build.MODEL ?: return@lazy false
        // With a blank config, a low-end device is always bypassed. Otherwise a case-insensitive
        // substring test runs, so "SM-J410F" or "sm-j410" matches the "SM-J410" entry.
        if (json.isBlank()) {
            // 远程配置为空, 使用内置机型名单
            return@lazy lowEndDevice || models.any { deviceModel.contains(it, true) }
        }

        // Any parse or read error is swallowed; the code then falls through to false and does not
        // consult the built-in list.
        runCatching {
            val jsonObj = JSONObject(json)
            // A missing "bypass_low_end_devices" key counts as true, so a low-end device is
            // bypassed unless the config sets it to false.
            if (jsonObj.optBoolean("bypass_low_end_devices", true) && lowEndDevice) {
                return@lazy true
            }
            // A missing or non-array entry for configKey means no bypass, even if the built-in
            // list would have matched.
            val modelsArray = jsonObj.optJSONArray(configKey) ?: return@runCatching
            for (index in 0 until modelsArray.length()) {
                val model = modelsArray.optString(index) ?: continue
                if (model.isNotBlank()) {
                    // A "*" entry bypasses every device model.
                    if (model == "*") {
                        return@lazy true
                    }
                    if (deviceModel.contains(model, true)) {
                        return@lazy true
                    }
                }
            }
        }

        // Reached when the config parses but nothing matches, or when parsing failed.
        return@lazy false
    }
}
