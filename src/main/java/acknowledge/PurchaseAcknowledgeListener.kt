package acknowledge

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.billing.BillingRepository

/** Hands Play's answer to an acknowledgement on to the billing repository. */
class PurchaseAcknowledgeListener(private val purchase: Purchase) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        BillingRepository.handleAcknowledgeResponse(purchase, billingResult)
    }
}
