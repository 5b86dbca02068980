/*
 * Watches the purchase list and the entitlement list, and calls restorePurchase at most once, when
 * purchases are non-empty while entitlements are empty. Both observers are added with
 * observeForever in init, so the helper must be built on the main thread, and it is never
 * unregistered here.
 */
package com.synerix.android.purchase.repository

import android.util.Log
import androidx.lifecycle.Observer
import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean

internal class RestorePurchaseHelper {

    private var hasGetPurchases = false
    private var hasGetEntitlements = false
    /**
     * Once true it is never reset, so an empty purchase list or a non-empty entitlement list rules
     * out any later restore.
     */
    private var skipRestore = false

    init {
        // Every emission marks purchases as received; a non-empty list tries to restore, which
        // still waits for entitlements.
        PurchaseAgent.purchasesLiveData.observeForever(Observer { purchases: ArrayList<Purchase>? ->
            hasGetPurchases = true
            when {
                purchases.isNullOrEmpty() -> {
                    skipRestore = true
                }
                else -> {
                    restoreIfReady(this)
                }
            }
        })

        PurchaseAgent.entitlementRepository.entitlementLiveData.observeForever(
            Observer { entitlements: List<EntitlementsBean>? ->
                hasGetEntitlements = true
                when {
                    entitlements.isNullOrEmpty() -> {
                        restoreIfReady(this)
                    }
                    else -> {
                        skipRestore = true
                    }
                }
            })
    }

    companion object {
        // Restores only once, after both purchases and entitlements have been received
        private fun restoreIfReady(helper: RestorePurchaseHelper) {
            // Example: purchases [p] arrive first, so hasGetEntitlements is false and nothing
            // runs; when entitlements [] arrive, all three checks pass, the restore runs and
            // skipRestore turns true.
            val result = helper.hasGetEntitlements && helper.hasGetPurchases && !helper.skipRestore
            if (result) {
                if (PurchaseAgent.isOpenLog) {
                    Log.w("PurchaseAgent::", "RestorePurchaseHelper: restorePurchase")
                }
                PurchaseAgent.billingRepository?.restorePurchase()
                // Set even when billingRepository is null, so the restore is not retried.
                helper.skipRestore = true
            } else {
                if (PurchaseAgent.isOpenLog) {
                    Log.w(
                        "PurchaseAgent::",
                        "RestorePurchaseHelper: hasGetEntitlements=${helper.hasGetEntitlements}, " +
                                "hasGetPurchases=${helper.hasGetPurchases}, " +
                                "skipRestore=${helper.skipRestore}, return"
                    )
                }
            }
        }
    }
}
