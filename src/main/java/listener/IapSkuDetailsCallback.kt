package listener

import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapManager
import com.synerix.android.fullapp.iap.ui.IapActivity
import com.synerix.android.purchase.billing.SkuDetailsQuery

/** The paywall's SKU query: keeps the details and renders the plans once they are known. */
class IapSkuDetailsCallback(private val activity: IapActivity) : SkuDetailsQuery.SkuDetailsCallback {
    override fun onSkuDetailsResult(skuDetails: List<SkuDetails>) {
        IapManager.saveSkuDetails(skuDetails)
        if (!activity.isDestroyed) activity.queryMissingSkus()
    }
}
