/*
 * Builds the two purchase-server requests: a receipt upload whose JSON body combines purchase,
 * product, device and configured fields, and a synchronous entitlements fetch. The receipt call is
 * returned without running, so the caller decides when and how it executes. The entitlement fetch
 * blocks the calling thread and picks its Cache-Control header from the useCache flag. It turns
 * any non-success HTTP status into an exception.
 */
package com.synerix.android.purchase.network

import android.os.Build
import android.util.Log
import app.entitlement.CacheControls
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ReceiptData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call

internal fun createReceiptCall(
    api: PurchaseApi,
    fetchToken: String?,
    productId: String?,
    sku: SkuDetails,
    isRestore: Boolean
): Call<ReceiptData> {
    val data = JSONObject().apply {
        // org.json drops a key whose value is null, so a null fetchToken or productId leaves that
        // field out of the body.
        put("fetch_token", fetchToken)
        put("is_restore", isRestore)
        put("product_id", productId)

        // put sku detail
        put("price", sku.priceAmountMicros)
        put("currency", sku.priceCurrencyCode)
        put("product_type", sku.type)
        put("payment_mode", -1)

        // put device info
        runCatching {
            // advertising id and limit-ad-tracking flag
            val client = AdvertisingIdClient.getAdvertisingIdInfo(PurchaseAgent.application)
            // If the advertising id lookup throws, runCatching swallows it and the body is sent
            // without these fields.
            put("advertising_id", client.id.orEmpty())
            put("", client.isLimitAdTrackingEnabled)
        }
        put("app_store", "GooglePlay")
        put("", Build.VERSION.RELEASE)

        // put custom info
        with(PurchaseAgent.configSettings) {
            if (appsFlyerId.isNotBlank()) {
                put("appsflyer_id", appsFlyerId)
            }
            if (adid.isNotBlank()) {
                put("adid", adid)
            }

            put("install_timestamp", installTimestamp)
            runCatching {
                // extraParams holds '#'-separated key=value pairs. For example, "a=1#b=2" adds
                // a:"1" and b:"2", while "c=" and "d=e=f" are skipped. A key that matches an
                // earlier field overwrites it.
                extraParams.split('#').forEach {
                    val temp = it.split('=')
                    if (temp.size == 2 && temp[0].isNotBlank() && temp[1].isNotBlank()) {
                        put(temp[0], temp[1])
                    }
                }
            }
        }
    }

    val json = data.toString()
    val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
    // create task
    return api.createReceipt(requestBody)
}

internal fun fetchEntitlements(api: PurchaseApi, useCache: Boolean): EntitlementsData? {
    // With useCache the header comes from CacheControls; otherwise no-cache makes the cache
    // revalidate with the server before using a stored response.
    val cacheControl = if (useCache) {
        CacheControls.buildCacheControl(CacheControl.Builder())
    } else {
        CacheControl.Builder().noCache().build().toString()
    }
    val call = api.getEntitlements(cacheControl = cacheControl)
    try {
        val res = call.execute()
        val originResponse = res.raw()
        val code = originResponse.code
        if (PurchaseAgent.debug) {
            Log.d(
                "PurchaseAgent::",
                "execute(sync)=${call.request().url}\ncode=$code"
            )
        }

        // A non-2xx status becomes an IllegalStateException. That exception, and any I/O error, is
        // logged and then rethrown to the caller.
        if (!originResponse.isSuccessful) {
            throw IllegalStateException("Http response not success, code=${originResponse.code}")
        }
        return res.body()
    } catch (e: Throwable) {
        Log.e("PurchaseAgent::", e.message, e)
        throw e
    }
}
