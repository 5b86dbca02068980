package com.synerix.android.fullapp.iap

/**
 * The SKU id is fixed once built; only the price can be replaced later.
 */
data class IapLifeTimeSkuBean(val lifeTimeSku: String, var lifeTimeSkuPrice: String)

/** The paywall's names for the lifetime SKU and its price. */
val IapLifeTimeSkuBean.sku get() = lifeTimeSku
var IapLifeTimeSkuBean.price
    get() = lifeTimeSkuPrice
    set(value) {
        lifeTimeSkuPrice = value
    }
