/*
 * Receives the results of a SkuDetailsQuery for the guide popup and stores them in IapManager's
 * cache. It calls activity.updateUi once the guide's own sku is cached and isSkuAvailable accepts
 * it.
 */
package com.synerix.android.fullapp.iap.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapManager
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

import util.isSkuAvailable

class IapGuideRenderListener(private val activity: IapGuidePopupActivity) : SkuDetailsQuery.SkuDetailsCallback {

    override fun onSkuDetailsResult(list: List<SkuDetails>) {
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "renderUI query skuDetail success: $list", "IapGuidePopupActivity"
            )
            if (LogUtil.bufferEnabled) {
                RecLogger.appendLog("IapGuidePopupActivity", message, LogUtil.logBuffer)
            }
            if (LogUtil.writeEnabled) {
                L.write("IapGuidePopupActivity", message)
            }
        }
        // An empty result neither touches the cache nor triggers rendering.
        if (list.isNotEmpty()) {
            IapManager.saveSkuDetails(list)
            // Scans the whole cache after saving, not just this result, so the match can be
            // satisfied by details already cached before this query.
            for (skuDetails in IapManager.skuDetailsList) {
                val skuId = skuDetails.sku
                // Render once the guide's own sku is among the cached details
                if (skuId == activity.guideSku.id && isSkuAvailable(activity.guideSku)) {
                    activity.updateUi()
                    // Stops at the first match, so updateUi runs at most once per result.
                    break
                }
            }
        }
    }

}
