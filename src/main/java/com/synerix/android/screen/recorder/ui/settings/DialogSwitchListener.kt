/*
 * Persists the storage-location switch state and closes the storage picker. The preference is
 * written before the picker's listener is called, so the listener reads the new value.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.synerix.android.recorder.base.app.AppPrefs

class DialogSwitchListener(val dialog: AlertDialog, val owner: StoragePickerDialog) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val picker = owner
        val internalOrExternal = isChecked
        AppPrefs.setInternalStorage(internalOrExternal)
        picker.listener.onSelected()
        dialog.dismiss()

    }
}
