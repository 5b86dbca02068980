/*
 * Handles the launch dialog's clicks using the which value fixed at construction, so the index of
 * the clicked button is ignored. Both paths finish the launch activity.
 */
package com.synerix.android.screen.recorder.ui.splash

import android.content.DialogInterface
import android.content.Intent
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity

/** The launch dialog's buttons: 0 shows the floating button, 1 opens the main screen. */
class LaunchCallback(private val activity: LaunchActivity, private val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        if (which == 0) {
            // Enters the floating-button state instead of opening a screen.
            ShowingWindowState.enter()
        } else {
            // Opens the main screen on the video list tab.
            activity.startActivity(
                Intent(activity, MainActivity::class.java).putExtra("open_tab", MainTab.VideoList.ordinal)
            )
        }
        activity.finish()
    }
}
