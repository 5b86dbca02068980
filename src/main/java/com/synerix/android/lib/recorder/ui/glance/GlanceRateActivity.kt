/*
 * Hosts the rating dialog that RateDialogHelper shows and keeps in rateDialogLiveData. The
 * activity re-shows that dialog on configuration changes, dismisses it on destroy and clears the
 * LiveData so it doesn't keep a dialog from a destroyed window.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.synerix.android.recorder.base.RateDialogHelper

class GlanceRateActivity : AppCompatActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dialog = RateDialogHelper.rateDialogLiveData.getValue() as Dialog?
        if (dialog != null && dialog.isShowing) {
            // Re-show the dialog so it picks up the new configuration
            val attachedToWindow = dialog.window?.decorView?.isAttachedToWindow ?: false
            // Dismissing is only tried while the window is attached; show then runs either way.
            if (attachedToWindow) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Tying the callback to this activity removes it automatically when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, GlanceRateBackCallback(true))
        RateDialogHelper.showRateDialog(
            this,
            "video_tag",
            true
        )
    }

    override fun onDestroy() {
        val rateDialog = RateDialogHelper.rateDialogLiveData.getValue() as Dialog?
        if (rateDialog != null) {
            val attachedToWindow = rateDialog.window?.decorView?.isAttachedToWindow ?: false
            if (attachedToWindow) {
                if (rateDialog.isShowing) {
                    rateDialog.dismiss()
                }
            }
            // Cleared whether or not it was dismissed, so the next showing starts with no dialog
            // stored.
            RateDialogHelper.rateDialogLiveData.setValue(
                null
            )
        }
        super.onDestroy()
    }
}
