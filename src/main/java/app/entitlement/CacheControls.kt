/*
 * Builds a Cache-Control header value that allows caching for 360 days, i.e. 31104000 seconds.
 */
package app.entitlement

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl

internal object CacheControls {
    @JvmStatic
    fun buildCacheControl(builder: CacheControl.Builder): String = builder
        .maxAge(360, TimeUnit.DAYS)
        .build()
        .toString()
}
