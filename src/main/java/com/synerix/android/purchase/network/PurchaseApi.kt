/*
 * Declares the purchase server's two Retrofit calls; each returns a Call that runs only once the
 * caller enqueues or executes it.
 */
package com.synerix.android.purchase.network

import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ReceiptData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The purchase server: receipts in, the user's entitlements out. */
interface PurchaseApi {
    @POST("receipts")
    fun createReceipt(@Body body: RequestBody): Call<ReceiptData>

    /**
     * The caller's string is sent verbatim as the Cache-Control header.
     */
    @GET("entitlements")
    fun getEntitlements(@Header("Cache-Control") cacheControl: String): Call<EntitlementsData>
}
