package com.synerix.android.screen.recorder.ui.chat.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Clears any Authorization header that a request carries before the SigV4 signer that follows it,
 * so that the signature is the request's one authorization and signs no stale one.
 */
class AuthorizationHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().removeHeader("Authorization").build())
}
