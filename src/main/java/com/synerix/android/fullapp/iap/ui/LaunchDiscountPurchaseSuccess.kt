/*
 * Closes any discount dialog fragment even after state is saved; runCatching absorbs any failures.
 */
package com.synerix.android.fullapp.iap.ui

internal fun IapActivityV1.launchDiscountPurchaseSuccess() {
  runCatching {
    supportFragmentManager.findFragmentByTag("discount_dialog")
      ?.let { it as? IapDiscountDialog }
      ?.dismissAllowingStateLoss()
  }
}
