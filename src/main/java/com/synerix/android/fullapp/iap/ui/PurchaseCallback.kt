package com.synerix.android.fullapp.iap.ui

import analytics.Analytics
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.SkuDetailsQuery
import sku.SkuInfoUpdater

/**
 * The trial guide's callbacks: the query of its plan (fills the plan and its text) and the
 * purchase that it launched (progress while the receipt is checked, closed once paid).
 */
class PurchaseCallback(private val activity: IapGuidePopupActivity) : callback.PurchaseCallback,
    SkuDetailsQuery.SkuDetailsCallback {

    override fun onSkuDetailsResult(skuDetails: List<SkuDetails>) {
        if (skuDetails.none { it.sku == activity.skuInfo.productId } || activity.isDestroyed) return
        SkuInfoUpdater.update(activity.skuInfo)
        activity.updateSubtitle()
    }

    override fun purchaseSuccess() {
        Analytics.logEvent("vip_guide_page_pay_succ")
        activity.purchaseInProgress = false
        activity.finish()
    }

    override fun purchaseFail(errorCode: Int) {
        activity.purchaseInProgress = false
        runCatching { activity.progressDialog.dismiss() }
    }

    override fun purchaseProcess() = activity.purchaseProcess()

    override fun purchaseCancel() = purchaseFail(1)
}
