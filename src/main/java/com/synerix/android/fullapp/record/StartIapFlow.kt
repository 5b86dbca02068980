package com.synerix.android.fullapp.record

import androidx.fragment.app.Fragment
import billing.PurchaseListener
import callback.PurchaseCallback
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.SkuDetailsQuery

/**
 * Buys [productId] from [fragment]'s screen: its details are asked of Play, then Play's purchase
 * flow runs; [listener] hears how it ends. With no billing, or a product that Play does not
 * list, the purchase fails.
 */
fun BillingRepository?.startIAPFlow(fragment: Fragment, productId: String, listener: PurchaseListener) {
    val repository = this ?: return listener.onFailed()
    repository.purchaseCallback = object : PurchaseCallback {
        override fun purchaseSuccess() = listener.purchaseSuccess()
        override fun purchaseFail(errorCode: Int) = listener.onFailed()
        override fun purchaseProcess() = listener.onProgressChanged(100)
        override fun purchaseCancel() = listener.onCancel()
    }
    PurchaseAgent.querySkuDetails(SkuDetailsQuery(setOf(productId)) { list ->
        val details = list.firstOrNull { it.sku == productId }
        val activity = fragment.activity
        if (details == null || activity == null) listener.onFailed() else repository.launchBillingFlow(activity, details)
    })
}
