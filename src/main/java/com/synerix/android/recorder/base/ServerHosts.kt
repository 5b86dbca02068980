package com.synerix.android.recorder.base

import com.synerix.android.recorder.base.app.AppPrefs
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points a server, named in the code by its placeholder host (report.example,
 * chat-api.example, ...), at another address: the app pref "server.<host>" holds the base URL to
 * use instead, such as a local replacement's "http://127.0.0.1:8080". Unset, a request goes where
 * the code says.
 */
object ServerHosts : Interceptor {
    fun resolve(url: HttpUrl): HttpUrl {
        val base = AppPrefs.getPrefs().getString("server.${url.host}", null)?.toHttpUrlOrNull() ?: return url
        return url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().run { newBuilder().url(resolve(url)).build() })
}
