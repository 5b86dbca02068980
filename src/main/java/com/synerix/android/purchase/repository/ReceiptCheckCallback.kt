/*
 * Handles the SKU details answer for one purchase by clearing the cached JWT and starting one
 * receipt check per SKU of that purchase, each given the first returned SkuDetails.
 */
package com.synerix.android.purchase.repository

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.purchase.network.PurchaseApiManager
import com.synerix.android.purchase.util.JwtUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class ReceiptCheckCallback(
    val repository: EntitlementRepository,
    val billingRepository: BillingRepository,
    val purchase: Purchase,
    val restore: Boolean,
    val productIds: List<String>
) : SkuDetailsQuery.SkuDetailsCallback {

    override fun onSkuDetailsResult(skuDetailsList: List<SkuDetails>) {
        // An empty list ends here with nothing done and the token cache left as is.
        skuDetailsList.firstOrNull()?.let { attachedSkuDetails ->
            // Drop the cached JWT so the receipt check uses a fresh one
            JwtUtils.lastTokenTime = 0L
            JwtUtils.cachedToken = ""
            val api = PurchaseApiManager.api.value
            // With no api instance no check starts, though the cache is already cleared.
            if (api != null) {
                purchase.skus.forEach { sku ->
                    MainScope().launch {
                        checkReceiptsWithSku(
                            restore,
                            billingRepository,
                            purchase,
                            attachedSkuDetails,
                            repository,
                            productIds,
                            api,
                            sku
                        )
                    }
                }
            }
        }
    }
}
