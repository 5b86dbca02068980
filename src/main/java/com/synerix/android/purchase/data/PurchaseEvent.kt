/*
 * Enumerates start, success and failure events for product queries and purchase restores, plus
 * RestoreViaInAppMsg.
 */
package com.synerix.android.purchase.data

enum class PurchaseEvent {
    QueryProductStart,
    QueryProductSucc,
    QueryProductFail,

    RestorePurchaseStart,
    RestorePurchaseSucc,
    RestorePurchaseFail,
    RestoreViaInAppMsg,
}
