/*
 * Recolors both dialog buttons to the app's theme color once an AlertDialog is actually on screen.
 * It is attached as the show listener of dialogs built for the storage picker, and it takes the
 * color from the picker's context.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat as ContextDrawables
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class DialogShowListener(val dialog: AlertDialog, val owner: StoragePickerDialog) :
    DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val shownDialog = dialog
        val picker = owner

        (shownDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(
            ContextDrawables.getColor(
                picker.context,
                R.color.themeColor
            )
        );
        shownDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextDrawables.getColor(picker.context, R.color.themeColor));

    }
}
