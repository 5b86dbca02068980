// Stand-in for Google Play Billing's Purchase and SkuDetails (see BillingClient.kt): each reads
// its fields from the JSON that the store gave. ProductDetails, the newer product record, is the
// same record here.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val purchaseToken: String get() = json.optString("purchaseToken")
    val orderId: String get() = json.optString("orderId")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    /**
     * Only a "productIds" array is read, so JSON that holds just a "productId" gives an empty list
     * in this stub, whereas Play Billing falls back to that single "productId".
     */
    val skus: ArrayList<String>
        get() = json.optJSONArray("productIds")?.let { a -> ArrayList((0 until a.length()).map { a.getString(it) }) } ?: ArrayList()

    override fun equals(other: Any?) = other is Purchase && other.originalJson == originalJson
    override fun hashCode() = originalJson.hashCode()
    override fun toString() = "Purchase. Json: $originalJson"
}

class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val productId: String get() = sku
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val subscriptionPeriod: String get() = json.optString("subscriptionPeriod")
    val freeTrialPeriod: String get() = json.optString("freeTrialPeriod")
    val packageName: String get() = json.optString("packageName")

    override fun equals(other: Any?) = other is SkuDetails && other.originalJson == originalJson
    override fun hashCode() = originalJson.hashCode()
    override fun toString() = "SkuDetails: $originalJson"
}

typealias ProductDetails = SkuDetails
