/*
 * Handles a dialog's retry button: it clears dismissRef, dismisses the dialog, calls tryAgain,
 * then logs an analytics event.
 */
package com.synerix.android.screen.recorder.util

import analytics.Analytics
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class RetryClickListener(
    private val dismissRef: Ref.ObjectRef<(() -> Unit)?>,
    private val tryAgain: () -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Cleared before dismiss(), so anything reading dismissRef during or after the dismissal
        // finds null.
        dismissRef.element = null
        dialog.dismiss()
        tryAgain()
        Analytics.logEvent("r_2_6_1camera_auth_reconfirm_retry")
    }
}
