package com.synerix.android.purchase.cache

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets the response be cached as long as the request's Cache-Control asks (the cached
 * entitlements are read back with a max-age), whatever the server said.
 */
class CacheResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val cacheControl = chain.request().header("Cache-Control") ?: return response
        return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build()
    }
}
