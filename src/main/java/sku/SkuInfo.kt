package sku

import com.synerix.android.fullapp.iap.IapManager

/** The trial guide's plan: the yearly trial plan of the paywall's default config until Play lists it. */
class SkuInfo {
    var productId = "sub_12_month_trial"
    var price = "$69.99"
    var trialDays = "3"
    var hasTrial = true
}

/** Fills the guide's plan from the SKU details that Play listed for it. */
object SkuInfoUpdater {
    fun update(skuInfo: SkuInfo) {
        val details = IapManager.skuDetailsList.firstOrNull { it.sku == skuInfo.productId } ?: return
        skuInfo.price = details.price
        skuInfo.hasTrial = details.freeTrialPeriod.isNotEmpty()
        skuInfo.trialDays = details.freeTrialPeriod.filter { it.isDigit() }.ifEmpty { "0" }
    }
}
