/*
 * Relays a purchases query response by posting a PurchaseResultRunnable, carrying the request id,
 * activity, result, sku details and purchases, to the repository's mainHandler, so the result is
 * handled on that handler's thread instead of the callback's.
 */
package com.synerix.android.purchase.billing

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import playbilling.QueryPurchasesListener

class PurchasesResponseListener(
    val repository: BillingRepository,
    val skuDetails: SkuDetails,
    val activity: Activity,
    val requestId: Int
) : QueryPurchasesListener {

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        repository.mainHandler.post(
            PurchaseResultRunnable(
                requestId,
                activity,
                result,
                skuDetails,
                repository,
                purchases
            )
        )
    }
}
