/*
 * Shows a cancelable dialog that asks the user to grant camera permission again, after logging a
 * show event, and routes try-again, deny and dismiss to the optional callbacks.
 */
package com.synerix.android.screen.recorder.util

import analytics.track
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

fun FragmentActivity.showCameraAuthReconfirm(
    tryAgain: (() -> Unit)?,
    dismiss: (() -> Unit)?,
    deny: (() -> Unit)?
) {
    track("r_2_6_1camera_auth_reconfirm_show")
    // Held in a var so the try-again button can clear it, which stops the dismiss listener from
    // running it. Deny, back and outside taps still run it when the dialog closes.
    var disMissCallback = dismiss
    AlertDialog.Builder(this)
        .apply {
            setCancelable(true)
            setTitle(R.string.permission_stay_title)
            setMessage(R.string.vidma_camera_permission_stay_message)
            setPositiveButton(R.string.permission_stay_try_again) { _, _ ->
                disMissCallback = null
                tryAgain?.invoke()
            }
            setNegativeButton(R.string.permission_stay_deny) { _, _ ->
                deny?.invoke()
            }
            setOnDismissListener { disMissCallback?.invoke() }
        }
        .create()
        .show()
}
