/*
 * Receives the result of a billing product-details query and updates a preference to match. The
 * preference is enabled when alwaysEnabled is set or at least one product came back. The
 * fragment's hasSkuDetails flag records whether any product came back. The result is logged at
 * verbose level first.
 */
package com.synerix.android.screen.recorder.ui.settings

import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import androidx.preference.Preference
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class SkuQueryCallback(
    private val preference: Preference?,
    private val alwaysEnabled: Boolean,
    private val fragment: SettingsFragment
) : SkuDetailsQuery.SkuDetailsCallback {
    override fun onSkuDetailsResult(skuDetailsList: List<SkuDetails>) {
        val TAG = SettingsFragment.TAG
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: query skuDetail success: $skuDetailsList"
            Log.v(TAG, msg)
            if (LogUtil.fileLogEnabled) {
                RecLogger.appendLog(TAG, msg, LogUtil.memoryLog)
            }
            if (LogUtil.memoryLogEnabled) {
                L.g(TAG, msg)
            }
        }
        // Examples: an empty list with alwaysEnabled = false disables the preference, while the
        // same empty list with alwaysEnabled = true keeps it enabled. A null preference skips this
        // step, but hasSkuDetails is still updated.
        preference?.isEnabled = alwaysEnabled || skuDetailsList.isNotEmpty()
        fragment.hasSkuDetails = skuDetailsList.isNotEmpty()
    }
}
