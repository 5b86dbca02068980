// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
// serves: only the members that the app calls. It connects at once and lists the products of the
// app's own price list. Every purchase flow ends cancelled (unpaid) unless a test has set
// payNextFlow; a paid flow leaves an owned purchase, which queries and restores then find and the
// local purchase server checks receipts against. Restore finds nothing while nothing is owned.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String = "")

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class AcknowledgePurchaseParams {
    var purchaseToken: String? = null
}

/** What a flow buys, for whom, and the subscription it replaces (token and proration mode). */
class BillingFlowParams(
    val skuDetails: SkuDetails,
    val obfuscatedAccountId: String?,
    val oldPurchaseToken: String?,
    val prorationMode: Int
)

class BillingClient(context: Context, private val listener: PurchasesUpdatedListener) {
    private val handler = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        handler.post { stateListener.onBillingSetupFinished(BillingResult(OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    fun isFeatureSupported(feature: String) = BillingResult(if (isReady) OK else SERVICE_DISCONNECTED)

    fun querySkuDetailsAsync(skuType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        val found = skuList.mapNotNull { catalogue[it] }.filter { it.type == skuType }
        handler.post { listener.onSkuDetailsResponse(result(), if (isReady) found else null) }
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val found = synchronized(owned) { owned.filter { p -> p.skus.any { catalogue[it]?.type == skuType } } }
        handler.post { listener.onQueryPurchasesResponse(result(), if (isReady) found else emptyList()) }
    }

    /** Shows no store page: the flow ends at once, cancelled unless a test set payNextFlow. A
     * failure to launch reaches the listener too. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady || !payNextFlow) {
            val result = if (isReady) BillingResult(USER_CANCELED) else result()
            handler.post { listener.onPurchasesUpdated(result, null) }
            return if (isReady) BillingResult(OK) else result
        }
        payNextFlow = false
        val purchase = Purchase(JSONObject().put("orderId", "GPA." + UUID.randomUUID())
            .put("productIds", JSONArray().put(params.skuDetails.sku))
            .put("purchaseToken", UUID.randomUUID().toString())
            .put("obfuscatedAccountId", params.obfuscatedAccountId)
            .put("purchaseTime", System.currentTimeMillis()).put("acknowledged", false).toString())
        synchronized(owned) {
            owned.removeAll { it.purchaseToken == params.oldPurchaseToken }
            owned.add(purchase)
        }
        handler.post { listener.onPurchasesUpdated(BillingResult(OK), mutableListOf(purchase)) }
        return BillingResult(OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        synchronized(owned) {
            owned.replaceAll {
                if (it.purchaseToken == params.purchaseToken) Purchase(JSONObject(it.originalJson).put("acknowledged", true).toString()) else it
            }
        }
        handler.post { listener.onAcknowledgePurchaseResponse(result()) }
    }

    fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener) {
        synchronized(owned) { owned.removeAll { it.purchaseToken == purchaseToken } }
        handler.post { listener.onConsumeResponse(result(), purchaseToken) }
    }

    private fun result() = BillingResult(if (isReady) OK else SERVICE_DISCONNECTED)

    companion object {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_DISCONNECTED = -1

        /** Set only by a test's own call: the next billing flow ends paid instead of cancelled. */
        @JvmField
        @Volatile
        var payNextFlow = false

        /** The purchases that paid flows left, as the store holds them. */
        @JvmField
        val owned = ArrayList<Purchase>()

        /** The store's answer to a receipt check: the owned purchase with this token and product. */
        @JvmStatic
        fun findPurchase(purchaseToken: String?, productId: String?): Purchase? =
            synchronized(owned) { owned.firstOrNull { it.purchaseToken == purchaseToken && productId in it.skus } }

        /** The store's record of a product of the price list. */
        @JvmStatic
        fun productDetails(productId: String): SkuDetails? = catalogue[productId]

        // The app's own price list: the plans, prices and trials that its paywall, discount card
        // and guide name.
        private val catalogue = listOf(
            sku("sub_1_week", "subs", "$6.99", 6_990_000, "P1W", ""),
            sku("sub_1_month", "subs", "$9.99", 9_990_000, "P1M", ""),
            sku("sub_1_month_trial1", "subs", "$9.99", 9_990_000, "P1M", "P3D"),
            sku("sub_12_month_trial", "subs", "$69.99", 69_990_000, "P1Y", "P3D"),
            sku("sub_12_month_trial_remain", "subs", "$49.99", 49_990_000, "P1Y", "P3D"),
            sku("sub_12_month_trial_discount", "subs", "$35.99", 35_990_000, "P1Y", ""),
            sku("sub_12_month_trial_discount_deeplink", "subs", "$35.99", 35_990_000, "P1Y", ""),
            sku("premium_lifetime_20221122", "inapp", "$199.99", 199_990_000, "", "")
        ).associateBy { it.sku }

        private fun sku(id: String, type: String, price: String, micros: Long, period: String, trial: String) =
            SkuDetails(JSONObject().put("productId", id).put("type", type).put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", "USD")
                .put("subscriptionPeriod", period).put("freeTrialPeriod", trial).toString())
    }
}
