/*
 * Builds an HS256-signed JWT carrying audience, issuer, key id, time claims and an app identity
 * block, and returns the same token for up to 30 minutes. The cache lives in two public fields
 * that other code can zero to force a new token.
 */
package com.synerix.android.purchase.util

import android.util.Log
import com.synerix.android.purchase.PurchaseAgent
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import config.ConfigSettings

internal object JwtUtils {
    private const val TOKEN_VALID_MINUTES = 30L

    /**
     * The cache is used only while this is non-empty and lastTokenTime is less than 30 minutes
     * old.
     */
    var cachedToken: String = ""
    var lastTokenTime: Long = 0L

    fun createJwtToken(config: ConfigSettings, userId: String): String {
        val currentTimeInMillis = System.currentTimeMillis()

        val diff = currentTimeInMillis - lastTokenTime
        val tMills = TimeUnit.MINUTES.toMillis(TOKEN_VALID_MINUTES)
        val validityLog = { "createJwtToken: diff=$diff, tMills=$tMills" }

        if (PurchaseAgent.isOpenLog) {
            Log.d("PurchaseAgent::", validityLog())
        }

        // With tMills = 1,800,000, a token made at t is reused at t + 29 min but replaced at t +
        // 30 min, because diff must be strictly less. Config and userId are not checked, so a
        // different userId inside the window gets the earlier token.
        if (cachedToken.isNotEmpty() && diff < tMills) {
            if (PurchaseAgent.isOpenLog) {
                Log.d("PurchaseAgent::", "Token is valid, just return")
            }
            return cachedToken
        }

        val issueTimeInSec =
            TimeUnit.SECONDS.convert(PurchaseAgent.currentTimeMillis(), TimeUnit.MILLISECONDS)

        val payload = JSONObject().apply {
            put("aud", "woolong-v1")
            // exp is iat plus 1,800 seconds, the same span as the cache window.
            put("exp", issueTimeInSec + TimeUnit.MINUTES.toSeconds(TOKEN_VALID_MINUTES))
            put("iat", issueTimeInSec)
            put("iss", config.issuer)
            put("kid", config.keyId)
        }

        val identity = JSONObject().apply {
            put("user_id", userId)
            put("app_platform", "android")
            put("app_version", config.appVersion)
            put("app_package_name", config.packageName)
        }
        payload.put("identity", identity)

        // Keys.hmacShaKeyFor throws if the key has fewer than 256 bits, so the secret must encode
        // to at least 32 UTF-8 bytes.
        val keyBytes = config.secretKey.toByteArray(StandardCharsets.UTF_8)
        val secretKeySpec = Keys.hmacShaKeyFor(keyBytes)
        val token: String = Jwts.builder()
            .setHeaderParam("alg", "HS256")
            .setHeaderParam("typ", "JWT")
            .signWith(secretKeySpec, SignatureAlgorithm.HS256)
            .setPayload(payload.toString())
            .compact()

        cachedToken = token
        // Taken after signing, so the cache window starts when the token is stored.
        lastTokenTime = System.currentTimeMillis()

        if (PurchaseAgent.isOpenLog) {
            Log.d("PurchaseAgent::", "create new JwtToken, id=$userId")
        }

        return token
    }
}
