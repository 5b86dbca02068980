/*
 * Closes the dialog and logs the same retry event as the media dialog handler, but this button
 * leads to MainActivity's storage permission request.
 */
package com.synerix.android.screen.recorder.ui.main

import analytics.Analytics
import android.content.DialogInterface

class MediaAuthRetryListener(
    private val activity: MainActivity
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_retry")
        activity.requestStoragePermission()
    }
}
