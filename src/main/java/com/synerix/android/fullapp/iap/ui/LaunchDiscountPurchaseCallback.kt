/*
 * Purchase callback for discount purchases. It logs vip_discount_page_succ with the product and
 * the entry source, ignores cancel and failure, and shows the activity's progress dialog while
 * processing.
 */
package com.synerix.android.fullapp.iap.ui

import androidx.lifecycle.lifecycleScope
import callback.PurchaseCallback
import com.android.billingclient.api.SkuDetails
import analytics.onEvent

class LaunchDiscountPurchaseCallback(
    private val activity: IapActivity,
    private val details: SkuDetails
) : PurchaseCallback {

    override fun purchaseCancel() {}
    override fun purchaseFail(errorCode: Int) {}

    override fun purchaseSuccess() {
        onEvent("vip_discount_page_succ", LaunchDiscountProductEvent(details, activity))
    }

    override fun purchaseProcess() {
        activity.lifecycleScope.launchWhenStarted {
            // Does nothing unless a billing flow was launched and the dialog is not already
            // showing.
            if (!activity.purchasing || activity.processDialog.isShowing) return@launchWhenStarted
            runCatching {
                activity.processDialog.show()
            }
        }
    }

}
