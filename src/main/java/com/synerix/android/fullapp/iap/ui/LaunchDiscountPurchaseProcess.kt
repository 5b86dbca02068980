/*
 * Shows the progress dialog after a purchase launch, unless it is already showing.
 */
package com.synerix.android.fullapp.iap.ui

internal fun IapActivityV1.launchDiscountPurchaseProcess() {
  if (purchaseLaunched && !progressDialog.isShowing) {
    runCatching { progressDialog.show() }
  }
}
