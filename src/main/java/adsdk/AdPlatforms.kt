package adsdk

import android.content.Context
import com.google.android.gms.ads.MobileAds

/** Starts the SDK of each ad platform that the ad config names (the suffix of its ad types). */
object AdPlatforms {
    @JvmStatic
    fun setup(context: Context, platforms: Set<String>) {
        if ("admob" in platforms) {
            MobileAds.initialize(context)
        }
    }
}
