package ext

import com.android.billingclient.api.BillingResult

/** A billing result for the purchase log: its code and message. */
fun BillingResult.toLogString() = "BillingResult(code=$responseCode, message=$debugMessage)"
