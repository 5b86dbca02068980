package com.synerix.android.purchase.data

/** The purchase server's answer to an entitlement request. */
class EntitlementsData(val entitlements: List<EntitlementsBean>?)

/** The purchase server's answer to a receipt: the entitlements that the user now holds. */
class ReceiptData(val entitlements: List<EntitlementsBean>?)
