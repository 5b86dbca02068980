/*
 * When the battery hint dialog is dismissed, hides the battery action in MainActivity's menu if
 * the menu exists and sets show_enhance_battery_hint to false.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.DialogInterface
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class BatteryHintDismissListener(
    private val activity: MainActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.menu?.findItem(R.id.action_battery)?.isVisible = false
        AppPrefs.putBoolean("show_enhance_battery_hint", false)
    }
}
