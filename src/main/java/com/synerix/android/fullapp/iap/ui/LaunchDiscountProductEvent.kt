/*
 * Analytics parameter block for the discount page: when invoked with the event Bundle, it adds the
 * discount product's sku and the activity's entry source.
 */
package com.synerix.android.fullapp.iap.ui

import android.os.Bundle
import com.android.billingclient.api.SkuDetails

internal class LaunchDiscountProductEvent(
    private val skuDetails: SkuDetails,
    private val activity: IapActivity
) : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {
        p1.apply {
            putString("product_id", skuDetails.sku)
            putString("iap_from", activity.fromSource)
        }
    }
}
