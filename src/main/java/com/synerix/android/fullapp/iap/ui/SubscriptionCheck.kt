package com.synerix.android.fullapp.iap.ui

import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.MONTHLY
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.WEEKLY
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.YEARLY
import com.synerix.android.purchase.billing.SkuDetailsQuery
import util.monthlyPrice
import kotlin.math.roundToInt

/**
 * Sorts the plans that Play listed (all but the current one) into weekly, monthly and yearly,
 * shows them, and tells how much the cheapest per month saves against the current plan.
 */
class SubscriptionCheck(private val activity: IapManagementActivity, private val currentSku: String) :
    SkuDetailsQuery.SkuDetailsCallback {

    override fun onSkuDetailsResult(skuDetails: List<SkuDetails>) {
        if (activity.isDestroyed) return
        for (details in skuDetails.filter { it.sku != currentSku }) {
            when {
                details.sku.contains("1_week") -> activity.plans[WEEKLY] = details
                details.sku.contains("12_month") -> activity.plans[YEARLY] = details
                details.sku.contains("1_month") -> activity.plans[MONTHLY] = details
            }
        }
        activity.renderPlans()
        val current = skuDetails.firstOrNull { it.sku == currentSku }?.monthlyPrice() ?: return
        val cheapest = activity.plans.values.mapNotNull { it.monthlyPrice() }.minOrNull() ?: return
        if (cheapest < current) activity.renderSkuInfo("${((current - cheapest) / current * 100).roundToInt()}%")
    }
}

/** What plan management hears of a switch that it launched: progress while the receipt is checked, closed once paid. */
class IapPurchaseCallback(private val activity: IapManagementActivity) : callback.PurchaseCallback {
    override fun purchaseSuccess() {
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

/** The pay tap's event parameters: the plan that the user has now. */
class PayTapEventParams(private val activity: IapManagementActivity) : (android.os.Bundle) -> Unit {
    override fun invoke(bundle: android.os.Bundle) = bundle.putString("vip_type", activity.selectedPlan)
}
