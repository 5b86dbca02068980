package util

import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapSkuBeanV2

/** Both plans of the config have an id and a price. */
fun IapSkuBeanV2.isValid() = listOf(firstSku, firstPrice, secondSku, secondPrice).none { it.isBlank() }

/** The store price spread over the months of the subscription period; null for no period. */
fun SkuDetails.monthlyPrice(): Double? {
    val count = subscriptionPeriod.filter { it.isDigit() }.toIntOrNull() ?: return null
    val months = when (subscriptionPeriod.last()) {
        'Y' -> 12.0 * count
        'M' -> 1.0 * count
        'W' -> count * 12.0 / 52
        else -> return null
    }
    return priceAmountMicros / 1_000_000.0 / months
}

/** The days of a trial period ("P3D" → "3", "P1W" → "7"); "0" for none. */
fun String.optIapQuantifier(): String {
    val count = filter { it.isDigit() }.toIntOrNull() ?: return "0"
    return (if (endsWith("W")) count * 7 else count).toString()
}
