/*
 * Posts a purchase's receipt to the server on the IO dispatcher and, when the server accepts it,
 * acknowledges the purchase through the Play billing client. When the server returns entitlements,
 * those of replaced SKUs are removed from both the in-memory list and the cache. The returned
 * entitlements are then applied, and active subscriptions are queried again even when the receipt
 * call failed.
 */
package com.synerix.android.purchase.repository

import acknowledge.PurchaseAcknowledgeListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.synerix.android.purchase.billing.BillingRepository
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.PurchaseAgent as PurchaseManager
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.data.ReceiptData
import com.synerix.android.purchase.network.PurchaseApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.synerix.android.purchase.network.createReceiptCall

internal suspend fun EntitlementRepository.checkReceiptsWithProduct(
    restore: Boolean,
    billingRepository: BillingRepository,
    purchase: Purchase,
    productDetails: ProductDetails?,
    replaceSkuIds: List<String>,
    api: PurchaseApi,
    productId: String?
) {
    // A null productId or productDetails throws inside the try, so it ends the same way as a
    // network failure: response is null.
    val response = withContext(Dispatchers.IO) {
        try {
            createReceiptCall(api, purchase.purchaseToken, productId!!, productDetails!!, restore).execute()
        } catch (t: Throwable) {
            null
        }
    }
    // With no response, entitlements stay untouched and only the subscription query at the end
    // runs.
    if (response != null) {
        val receiptData: ReceiptData? = response.body()
        if (response.isSuccessful) {
            // Acknowledge the purchase once the server accepted the receipt
            val token = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
            val params = AcknowledgePurchaseParams()
            params.purchaseToken = token
            billingRepository.playStoreBillingClient.acknowledgePurchase(params, PurchaseAcknowledgeListener(purchase))
        }
        // Replaced SKUs are dropped only when the server returned at least one entitlement, so an
        // empty answer never removes anything.
        if (!receiptData?.entitlements.isNullOrEmpty() && replaceSkuIds.isNotEmpty()) {
            // Drop the entitlements of the SKUs replaced by this purchase
            entitlementList.removeAll(ReplacedSkuPredicate(replaceSkuIds, 0))
            cache.getValue()?.removeAll(ReplacedSkuPredicate(replaceSkuIds, 1))
        }
        // A missing entitlement list becomes an empty one, so updateEntitlements still runs with
        // true.
        val entitlements: MutableList<EntitlementsBean> =
            (receiptData?.entitlements ?: mutableListOf()).toMutableList()
        updateEntitlements(entitlements, true)
    }
    // This is skipped only when the agent has no billing repository.
    PurchaseManager.billingRepository?.queryActiveSubProducts()
}
