/*
 * Finishes the given activity when the dialog it listens to is dismissed, but only when
 * finishOnDismiss is true and the activity is not already finishing.
 */
package com.synerix.android.recorder.base

import android.app.Activity
import android.content.DialogInterface

class FinishOnDismissListener(
    private val finishOnDismiss: Boolean,
    private val mActivity: Activity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        mActivity.apply {
            if (finishOnDismiss && !isFinishing) {
                finish()
            }
        }
    }
}
