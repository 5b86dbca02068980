/*
 * Receives the result when the privacy options consent form closes: a non-null FormError shows a
 * long unexpected-error toast through ToastUtils, and a null one does nothing.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.widget.Toast
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class LegalTermsConsentListener(val activity: LegalTermsActivity) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError != null) {
            val toast = Toast.makeText(activity, R.string.vidma_unexpected_error, Toast.LENGTH_LONG)
            ToastUtils.showToast(toast)
        }
    }
}
