package com.synerix.android.fullapp.iap

/**
 * The SKU id is fixed once built; only the price can be replaced later.
 */
data class IapLifeTimeSkuBean(val lifeTimeSku: String, var lifeTimeSkuPrice: String)
