package com.synerix.android.fullapp.iap

/**
 * Two SKUs: each id is fixed, while trial days and price stay replaceable.
 */
data class IapSkuBeanV2(
    var firstTrialDays: String,
    val firstSku: String,
    var firstPrice: String,
    var secondTrialDays: String,
    val secondSku: String,
    var secondPrice: String
)
