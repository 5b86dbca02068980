/*
 * Shows the discount dialog as a manual call, so an expired countdown is not restarted.
 */
package com.synerix.android.fullapp.iap.ui

internal fun IapActivityV1.purchaseCallbackCancel() {
  showDiscountDialog(false)
}
