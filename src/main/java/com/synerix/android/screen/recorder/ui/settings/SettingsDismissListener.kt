/*
 * Closes the hosting activity when a settings dialog is dismissed, but only if that activity was
 * launched without history.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.DialogInterface
import android.content.Intent

class SettingsDismissListener(val fragment: SettingsFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // keepOpen is true only when the launching intent lacks FLAG_ACTIVITY_NO_HISTORY. If the
        // flag is set, the masked value is nonzero, so keepOpen is false and the activity
        // finishes. A missing activity or intent also yields false, and the finish call then does
        // nothing.
        val keepOpen = fragment.activity?.intent?.let {
            (it.flags and Intent.FLAG_ACTIVITY_NO_HISTORY) == 0
        } ?: false
        if (!keepOpen) {
            fragment.activity?.finish()
        }
    }
}
