/*
 * Adjusts a dialog once it is shown, chosen by type. Type 0 sizes a ConfirmDialogFragment's
 * dialog. Any other type tints the negative button of a StoragePickerDialog's alert.
 */
package com.synerix.android.recorder.base

import android.app.Dialog
import android.content.DialogInterface
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.synerix.android.screen.recorder.ui.settings.StoragePickerDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class DialogShowListener(val dialog: Dialog, val owner: Any, val type: Int)
    : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        when (type) {
            0 -> {
                val fragment = owner as ConfirmDialogFragment

                val lp = WindowManager.LayoutParams()
                val w = dialog.window
                w?.let {
                    // Fragment resources need an attached fragment, so a detached one leaves the
                    // dialog at its default size.
                    if (fragment.isAdded) {
                        lp.copyFrom(w.attributes)

                        val f = fragment.resources.getFraction(R.fraction.confirm_dialog_fraction, 1, 1)
                        // The width is a fraction of the screen width: a 1080-pixel screen at 0.8
                        // gives 864 pixels.
                        lp.width =
                            (fragment.resources.displayMetrics.widthPixels * f).toInt()
                        w.setBackgroundDrawable(null)
                        w.attributes = lp
                    }
                }
            }
            else -> {
                val d = dialog as AlertDialog
                val u = owner as StoragePickerDialog

                // This runs in onShow because AlertDialog buttons exist only after the dialog is
                // shown.
                d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(u.context, R.color.themeColor)
                )
            }
        }
    }
}
