// Stand-in for Google Play services' advertising id (play-services-ads-identifier), which no
// registry here serves: with no Play services on the device there is no id to read, so the call
// fails as it does on such a device.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = throw IOException("Google Play services not available")
}
