/*
 * Closes the storage picker when the SD-card switch changes. When the switch is turned on, it
 * shows a warning dialog instead of saving right away. Only that dialog's confirm button saves the
 * change, through SettingsDialogClickListener type 1, which stores false for internal storage and
 * notifies the picker. Turning the switch off only dismisses the picker and stores nothing.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3DismissClickListener

class SdCardSwitchListener(val dialog: AlertDialog, val owner: StoragePickerDialog) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val shownDialog = dialog
        val picker = owner

        // The picker is dismissed first in both cases, so a cancelled warning leaves the previous
        // storage setting untouched.
        shownDialog.dismiss()
        if (isChecked) {
            // 如果选择"SD卡"，弹出风险提示
            val builder = AlertDialog.Builder(picker.context)
            builder.setTitle(R.string.vidma_warning)
            builder.setMessage(R.string.vidma_sd_card_tip)
            builder.setPositiveButton(
                R.string.vidma_confirm,
                SettingsDialogClickListener(picker, 1)
            )
            builder.setNegativeButton(R.string.cancel, Mp3DismissClickListener(2))
            val warningDialog = builder.create()
            // The warning dialog gets the same themed button colors as the picker.
            warningDialog.setOnShowListener(DialogShowListener(warningDialog, picker))
            warningDialog.show()
        }
    }
}
