/*
 * Supplies an AWS credentials provider by initializing the AWS mobile client from the bundled raw
 * configuration resource and caching the result. The callback-based initialize call is bridged
 * into a suspend function with suspendCoroutine, so callers simply await the provider.
 */
package com.synerix.android.screen.recorder.ui.chat.http

import android.content.Context
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class JwtHelper {

    /**
     * Null until the first successful initialization; after that it is returned directly. Calls
     * that overlap before it is set each start their own initialization.
     */
    private var credentialsProvider: AWSCredentialsProvider? = null

    /**
     * Context awsConfiguration 初始化
     */
    suspend fun Context.getAwsCredentialsProvider(): AWSCredentialsProvider {
        // The elvis skips initialization when a provider is cached. The also block runs on both
        // paths, so a cached value is assigned again unchanged.
        return credentialsProvider ?: suspendCoroutine { continuation ->
            val awsConfig = AWSConfiguration(this@getAwsCredentialsProvider, R.raw.awsconfiguration)
            val initCallback = object : Callback<UserStateDetails> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    // The singleton client itself serves as the provider, and the user state
                    // details are not inspected.
                    val provider = AWSMobileClient.getInstance()
                    continuation.resume(provider)
                }

                // An initialization error is passed on to the caller, and no provider is cached,
                // so a later call initializes again.
                override fun onError(e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
            // The continuation stays suspended until onResult or onError resumes it, which must
            // happen exactly once.
            AWSMobileClient.getInstance().initialize(this@getAwsCredentialsProvider, awsConfig, initCallback)
        }.also {
            credentialsProvider = it
        }
    }
}
