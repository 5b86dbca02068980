/*
 * Handles button and list clicks in two settings dialogs, with the type chosen at construction.
 * Type 0 takes a tap in the follow-us list, logs the chosen platform and opens its URL. Any other
 * type is the confirm button of the SD-card warning, which stores false for internal storage and
 * notifies the storage picker.
 */
package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.synerix.android.recorder.base.app.AppPrefs

class SettingsDialogClickListener(val owner: Any, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val fragment = owner as SettingsFragment
                dialog?.dismiss()
                // The index of the tapped item goes straight into SocialBean.values(). This
                // matches SocialAdapter, which lists the entries in the same enum order, so adding
                // or reordering entries changes both together.
                val bean = SocialBean.values()[which]
                Analytics.logEventWithCallback("r_8_3setting_follow_us_platform") {
                    putString("platform", bean.name)
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bean.url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(intent)
            }
            else -> {
                val picker = owner as StoragePickerDialog
                val internalOrExternal = false
                AppPrefs.setInternalStorage(internalOrExternal)
                // The dialog is dismissed before the picker's listener runs, and the preference is
                // already saved when the listener reads it.
                dialog?.dismiss()
                picker.listener.onSelected()
            }
        }

    }
}
