/*
 * Fetches SkuDetails for a fixed set of ids, first from the shared cache and otherwise by asking
 * the billing client for both the subs and the inapp type. Each type's response is posted to the
 * main looper and merged through addNewSkus, which sets that type's done flag, adds new details to
 * this query's list and to the global cache without duplicate skus, and calls the callback once
 * both flags are set. A failed response still counts as done, so the callback then gets only what
 * the other type returned.
 */
package com.synerix.android.purchase.billing

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.logDebug
import com.android.billingclient.api.BillingClient as PlayBillingClient

class SkuDetailsQuery(
    val skuIds: Set<String>,
    val callback: SkuDetailsCallback?
) {

    companion object {

        /**
         * Both outcomes post to the main-looper handler, so addNewSkus runs on that thread; a
         * non-zero code passes null details but still marks the type done.
         */
        @JvmStatic
        fun handleSkuDetailsResult(
            query: SkuDetailsQuery,
            skuType: String,
            billingResult: BillingResult,
            list: ArrayList<SkuDetails>?
        ) {
            when (billingResult.responseCode) {
                0 -> {
                    if (PurchaseAgent.logEnabled) {
                        Log.d("PurchaseAgent::", "Get sku details:$list($skuType)")
                    }
                    query.handler.post { query.addNewSkus(skuType, list) }
                }

                else -> {
                    if (PurchaseAgent.logEnabled) {
                        Log.e("PurchaseAgent::", billingResult.debugMessage)
                    }
                    query.handler.post { query.addNewSkus(skuType, null) }
                }
            }
        }
    }

    /** The pages that query a list of ids. */
    constructor(skuIds: List<String>, callback: SkuDetailsCallback?) : this(skuIds.toSet(), callback)

    /**
     * Set by addNewSkus; the callback fires only when both this flag and subsDone are true.
     */
    @Volatile
    var inappDone = false

    @Volatile
    var subsDone = false
    val skuDetailsList = arrayListOf<SkuDetails>()
    val handler = Handler(Looper.getMainLooper())

    fun querySkuDetails(billingClient: PlayBillingClient) {
        // No ids means nothing to fetch, so the callback gets an empty list at once.
        if (skuIds.isEmpty()) {
            callback?.onSkuDetailsResult(emptyList())
            return
        }
        // When the number of cached matches equals the number of ids, the cached list is returned
        // as is. Example: ids {a, b} with a and b cached gives a list of 2, so the callback runs
        // with no billing call.
        val list = PurchaseAgent.getSkuDetailsCache().skuDetailsList.filter { skuIds.contains(it.sku) }
        if (list.size == skuIds.size) {
            if (PurchaseAgent.logEnabled) {
                Log.w("PurchaseAgent::", "SkuDetailsQuery.query: all skus known, just callback: $list")
            }
            callback?.onSkuDetailsResult(list)
            return
        }
        if (PurchaseAgent.logEnabled) {
            Log.w("PurchaseAgent::", "SkuDetailsQuery.query: $skuIds")
        }
        // Clearing before the two requests keeps the merged result to details from this run.
        skuDetailsList.clear()
        // Both types are queried because an id's type is not known here; the callback waits for
        // both answers.
        querySkuDetailsByType(billingClient, "subs")
        querySkuDetailsByType(billingClient, "inapp")
    }

    /**
     * A skuType other than inapp or subs sets no flag, so its details are merged but cannot
     * trigger the callback. Example: subs answers [x], then inapp answers [y]; the second call
     * sees both flags and calls back with [x, y].
     */
    fun addNewSkus(skuType: String, details: List<SkuDetails>?) {
        if (skuType == "inapp") {
            inappDone = true
        }
        if (skuType == "subs") {
            subsDone = true
        }
        details?.forEach {
            if (skuDetailsList.none { d -> d.sku == it.sku }) {
                skuDetailsList.add(it)
            }
            if (PurchaseAgent.getSkuDetailsCache().skuDetailsList.none { d -> d.sku == it.sku })
                PurchaseAgent.getSkuDetailsCache().skuDetailsList.add(it)
        }

        if (inappDone && subsDone)
        {
            logDebug { "all purchase query finished\n$skuDetailsList" }
            callback?.onSkuDetailsResult(skuDetailsList)
        } else {
            logDebug { "isInappTypeDone: $inappDone, isSubTypeDone: $subsDone, wait another type" }
        }
    }

    fun querySkuDetailsByType(billingClient: PlayBillingClient, skuType: String) {
        // The ids are copied into an ArrayList for the billing client request.
        val skuList = ArrayList(skuIds.toList())
        if (PurchaseAgent.logEnabled) {
            Log.d("PurchaseAgent::", "querySkuDetailsAsync for $skuIds($skuType)")
        }
        // The answer's list is copied to an ArrayList, or stays null, before it reaches
        // handleSkuDetailsResult.
        billingClient.querySkuDetailsAsync(skuType, skuList) { billingResult, list ->
            handleSkuDetailsResult(this, skuType, billingResult, list?.let { ArrayList(it) })
        }
    }

    /**
     * Receives the merged details, either from the early returns in querySkuDetails or from
     * addNewSkus when both types are done.
     */
    fun interface SkuDetailsCallback {
        fun onSkuDetailsResult(skuDetails: List<SkuDetails>)
    }
}
