/*
 * Handles three main screen clicks chosen by action. Action 0 posts an action event and switches
 * to page 4, action 1 hides the left panel, and any other action opens this app's details page in
 * system settings.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import app.media.bridge.AppEvents
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import event.EventValue

class MainClickListener(val activity: MainActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.viewModel.actionEvent.setValue(EventValue(true))
                activity.switchPage(4)
            }
            1 -> {
                activity.dataBinding.leftPanel.visibility = View.GONE
            }
            else -> {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // If the launch fails, for example when no activity can handle the intent,
                // runCatching swallows the error and the steps after it are skipped.
                runCatching {
                    activity.startActivity(intent)
                    // Only on API 23, after the settings page opens, the floating window is
                    // dismissed and a camera pause event is posted.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        FloatManager.dismiss()
                        AppEvents.pauseResumeEvent.setValue(
                            Pair(
                                CAMERA_PAUSE_RESUME_EVENT.PAUSE,
                                true
                            )
                        )
                    }
                }
            }
        }
    }
}
