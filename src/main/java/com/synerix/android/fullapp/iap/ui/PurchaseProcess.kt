/*
 * Shows the progress dialog during a purchase if it is not already showing, ignoring errors from
 * show().
 */
package com.synerix.android.fullapp.iap.ui

fun IapManagementActivity.purchaseProcess() {
    if (purchaseInProgress) {
        if (!progressDialog.isShowing) {
            kotlin.runCatching {
                progressDialog.show()
            }
        }
    }
}
