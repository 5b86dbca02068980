package com.synerix.android.fullapp.iap

import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent

/** The paywall's SKU details (the ones Play listed in this run) and its plan configs. */
object IapManager {
    /** The built-in plan config stands in when remote config gives none (debug builds). */
    var useDebugConfig = false

    val skuDetailsList: MutableList<SkuDetails> get() = PurchaseAgent.getSkuDetailsCache().skuDetailsList

    /** An entrance's own plan config; remote config names none here, so every entrance gets the default. */
    fun findConfig(from: String): IapSkuBeanV2? = null

    /** The trial guide's name for the same details. */
    val productDetailsList get() = skuDetailsList

    fun saveSkuDetails(list: List<SkuDetails>) {
        list.filter { d -> skuDetailsList.none { it.sku == d.sku } }.forEach { skuDetailsList.add(it) }
    }
}
