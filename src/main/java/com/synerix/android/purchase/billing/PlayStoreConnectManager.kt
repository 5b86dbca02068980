package com.synerix.android.purchase.billing

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingResult
import com.synerix.android.purchase.PurchaseAgent

/**
 * Follows the connection to Play: keeps its result code, and once connected runs the SKU query
 * that waited for it and asks Play for the purchases it holds.
 */
class PlayStoreConnectManager {
    val connectionState = ConnectionState()

    fun onBillingSetupFinished(billingResult: BillingResult) {
        connectionState.update(billingResult.responseCode)
        val repository = PurchaseAgent.billingRepository ?: return
        if (billingResult.responseCode == 0) {
            repository.pendingQuery?.querySkuDetails(repository.playStoreBillingClient)
            repository.pendingQuery = null
            repository.queryActiveSubProducts()
        }
    }

    /** The last connection result code; -1 until Play answers. */
    class ConnectionState : MutableLiveData<Int>(-1) {
        fun update(code: Int) {
            value = code
        }
    }
}
