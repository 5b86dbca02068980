/*
 * Shows the activity's progress dialog again while a purchase is still in progress.
 */
package com.synerix.android.fullapp.iap.ui

internal fun IapGuidePopupActivity.purchaseProcess() {
    if (purchaseInProgress && !progressDialog.isShowing) {
        runCatching {
            progressDialog.show()
        }
    }
}
