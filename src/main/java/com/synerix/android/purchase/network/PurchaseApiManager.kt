/*
 * Lazily builds one shared Retrofit client for the purchase server, backed by an OkHttp disk
 * cache. Each request passes first through ServerInterceptor, which swaps in the configured host,
 * then through AuthInterceptor, which adds a JWT bearer header when a token can be made. When
 * PurchaseAgent.debug is set, a body logger runs after both. Both interceptors read PurchaseAgent
 * settings on every request, so changes there take effect without rebuilding the client.
 */
package com.synerix.android.purchase.network

import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.cache.CacheResponseInterceptor
import com.synerix.android.purchase.util.JwtUtils
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

internal object PurchaseApiManager {

    val gson: Gson = Gson()
    /**
     * The client is built on first access. If construction throws, the value stays null from then
     * on, because the lazy keeps that result.
     */
    val api: Lazy<PurchaseApi?> = lazy {
        runCatching {
            createApi()
        }.getOrNull()
    }

    private fun createApi(): PurchaseApi {
        val cacheDir = File(PurchaseAgent.application.cacheDir, "purchase_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val clientBuilder = OkHttpClient.Builder().apply {
            // Stores up to 50 MiB (52,428,800 bytes) of responses under the app's cache directory.
            cache(Cache(cacheDir, 50L * 1024L * 1024L))
            // In OkHttp a timeout of 0 means no timeout.
            connectTimeout(0, TimeUnit.SECONDS)
            readTimeout(0, TimeUnit.SECONDS)
            writeTimeout(0, TimeUnit.SECONDS)
            interceptors().add(ServerInterceptor())
            interceptors().add(AuthInterceptor())
            // As a network interceptor, this runs only for requests that reach the network, not
            // for responses served from the cache.
            networkInterceptors().add(CacheResponseInterceptor())
            if (PurchaseAgent.debug) {
                val logging = HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    redactHeader("Authorization")
                }
                // Because it is added last, the logger sees the rewritten URL and the
                // Authorization header, which it redacts.
                interceptors().add(logging)
            }
        }

        // the config settings must be initialized before the api is built
        PurchaseAgent.configSettings
        val retrofit = Retrofit.Builder().apply {
            baseUrl("https://iap.example/")
            client(clientBuilder.build())
            addConverterFactory(GsonConverterFactory.create(gson))
        }.build()
        return retrofit.create(PurchaseApi::class.java)
    }

    /** Sends each call to the purchase server that the settings name (apiBaseUrl). */
    private class ServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val server = PurchaseAgent.configSettings.apiBaseUrl.toHttpUrl()
            // Only the scheme, host and port are replaced; the path and query from the PurchaseApi
            // method are kept.
            val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            return chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    private class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val userId = PurchaseAgent.userIdManager.getUserId()
            val jwt = JwtUtils.createJwtToken(PurchaseAgent.configSettings, userId)
            // An empty token sends the request unchanged, so the User-Agent header is also left
            // out.
            if (jwt.isEmpty()) {
                // not use JWT token for authentication
                return chain.proceed(chain.request())
            }

            val request = chain.request().newBuilder().apply {
                addHeader("Authorization", "Bearer $jwt")
                with(PurchaseAgent.configSettings) {
                    val userAgent = "X-Android/$appName/$appVersion"
                    if (userAgent.isNotEmpty()) {
                        addHeader("User-Agent", userAgent)
                    }
                }
            }.build()
            return chain.proceed(request)
        }
    }
}
