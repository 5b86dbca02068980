/*
 * Once a purchase flow has been launched, this closes any discount dialog and shows the progress
 * dialog if it is hidden, absorbing failures.
 */
package com.synerix.android.fullapp.iap.ui

internal fun IapActivityV1.purchaseCallbackProcess() {
  if (purchaseLaunched) {
    runCatching {
      supportFragmentManager.findFragmentByTag("discount_dialog")
        ?.let { it as? IapDiscountDialog }
        ?.dismissAllowingStateLoss()
    }
    if (!progressDialog.isShowing) {
      runCatching { progressDialog.show() }
    }
  }
}
