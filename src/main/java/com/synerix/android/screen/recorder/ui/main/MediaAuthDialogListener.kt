/*
 * Dialog button handler that closes the dialog, logs the media permission retry event and asks
 * MainActivity to request media permission.
 */
package com.synerix.android.screen.recorder.ui.main

import analytics.Analytics
import android.content.DialogInterface

class MediaAuthDialogListener(
    private val activity: MainActivity
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_retry")
        activity.requestMediaPermission()
    }
}
