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

/** The plan whose price per month the others' savings are measured against: the first. */
fun IapSkuBeanV2.referenceSku() = firstSku
