package com.synerix.android.screen.recorder.ui.settings

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.app.AlertDialog
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Picks where recordings are saved: a switch on for internal storage, off for the SD card. The
 * choice is stored in AppPrefs (DialogSwitchListener) and the listener is told.
 */
class StoragePickerDialog(val context: Context, val listener: OnSelectedListener) {

    fun interface OnSelectedListener {
        fun onSelected()
    }

    val dialog: AlertDialog

    init {
        val internalSwitch = SwitchCompat(context).apply {
            id = R.id.swInternalStorage
            setText(R.string.vidma_internal_storage)
            isChecked = AppPrefs.isInternalStorage()
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.vidma_save_location)
            .setView(internalSwitch)
            .setNegativeButton(R.string.cancel, null)
            .create()
        internalSwitch.setOnCheckedChangeListener(DialogSwitchListener(dialog, this))
        dialog.show()
    }
}
