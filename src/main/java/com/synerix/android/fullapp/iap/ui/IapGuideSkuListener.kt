/*
 * Receives the results of a SkuDetailsQuery on behalf of a guide popup that may be waiting to buy
 * one sku. It caches any non-empty result in IapManager. Then, only while the activity's
 * pendingBilling is set, it looks for the wanted sku in this result. On a match it closes the
 * loading dialog, marks billing as launched and starts the purchase flow.
 */
package com.synerix.android.fullapp.iap.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapManager
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class IapGuideSkuListener(private val activity: IapGuidePopupActivity,
                          private val sku: String): SkuDetailsQuery.SkuDetailsCallback {

    override fun onSkuDetailsResult(list: List<SkuDetails>) {
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "query skuDetail success: $list", "IapGuidePopupActivity"
            )
            if (LogUtil.bufferEnabled) {
                RecLogger.appendLog("IapGuidePopupActivity", message, LogUtil.logBuffer)
            }
            if (LogUtil.writeEnabled) {
                L.write("IapGuidePopupActivity", message)
            }
        }
        if (list.isNotEmpty()) {
            IapManager.saveSkuDetails(list)
        }
        // Checked even when the list is empty, in which case the loop below finds nothing and the
        // activity stays pending.
        if (activity.pendingBilling) {
            list.forEach {
                val skuId = it.sku
                // Compares the wanted id with each returned id by content. Only this result is
                // searched, not the cache.
                if (sku.contentEquals(skuId)) {
                    if (LogUtil.isLoggable(2)) {
                        val message = StringBuilders.buildLogLine(
                            "Thread[", Thread.currentThread().name, "]: ",
                            StringBuilders.concat("launchBillingFlow again, ", sku),
                            "IapGuidePopupActivity"
                        )
                        if (LogUtil.bufferEnabled) {
                            RecLogger.appendLog("IapGuidePopupActivity", message, LogUtil.logBuffer)
                        }
                        if (LogUtil.writeEnabled) {
                            L.write("IapGuidePopupActivity", message)
                        }
                    }
                    if (activity.loadingDialog.isShowing) {
                        // dismiss can throw if the dialog's window is gone; runCatching ignores
                        // that.
                        runCatching { activity.loadingDialog.dismiss() }
                    }
                    // Set before the flow starts, so the activity already reads it as launched
                    // once the purchase UI is up.
                    activity.billingLaunched = true
                    PurchaseAgent.billingRepository?.launchPurchaseFlow(activity, it)
                    // Because forEach is inline, this returns from onSkuDetailsResult itself, so
                    // at most one purchase flow starts per result.
                    return
                }
            }
        }
    }

}
