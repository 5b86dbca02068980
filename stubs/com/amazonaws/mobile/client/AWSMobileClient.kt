// Stand-in for the AWS Mobile Client (aws-android-sdk-mobile-client, a sign-in client). The real one
// gets a guest identity's credentials from Amazon Cognito at a host that nothing can change, and
// Cognito can't be had here. This one reads the identity pool from the configuration that it is given
// (CredentialsProvider/CognitoIdentity/<configuration>: PoolId, Region) and asks Cognito's identity
// service for a guest identity and its credentials (GetId, GetCredentialsForIdentity) at
// cognito-identity.<region>.amazonaws.com, which the setting "server.<that host>" (ServerHosts) points
// at a local replacement (stubs/chatserver). The credentials are kept until they expire.
package com.amazonaws.mobile.client

import android.content.Context
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.mobile.config.AWSConfiguration
import com.synerix.android.recorder.base.ServerHosts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class AWSMobileClient private constructor() : AWSCredentialsProvider {
    private var poolId = ""
    private var region = ""
    private var identityId: String? = null
    private var credentials: BasicSessionCredentials? = null
    private var expiration = 0L

    fun initialize(context: Context, config: AWSConfiguration, callback: Callback<UserStateDetails>) {
        try {
            val pool = config.optJsonObject("CredentialsProvider").getJSONObject("CognitoIdentity").getJSONObject(config.configuration)
            poolId = pool.getString("PoolId")
            region = pool.getString("Region")
            callback.onResult(UserStateDetails(UserState.GUEST))
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    @Synchronized
    override fun getCredentials(): AWSCredentials {
        credentials?.takeIf { System.currentTimeMillis() < expiration }?.let { return it }
        val id = identityId ?: call("GetId", JSONObject().put("IdentityPoolId", poolId)).getString("IdentityId").also { identityId = it }
        val c = call("GetCredentialsForIdentity", JSONObject().put("IdentityId", id)).getJSONObject("Credentials")
        expiration = (c.getDouble("Expiration") * 1000).toLong()
        return BasicSessionCredentials(c.getString("AccessKeyId"), c.getString("SecretKey"), c.getString("SessionToken")).also { credentials = it }
    }

    @Synchronized
    override fun refresh() {
        credentials = null
    }

    private fun call(target: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url("https://cognito-identity.$region.amazonaws.com/")
            .header("X-Amz-Target", "AWSCognitoIdentityService.$target")
            .post(body.toString().toRequestBody("application/x-amz-json-1.1".toMediaType()))
            .build()
        OkHttpClient.Builder().addInterceptor(ServerHosts).build().newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw AmazonClientException("$target: ${response.code} $text")
            return JSONObject(text)
        }
    }

    companion object {
        private val instance = AWSMobileClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
