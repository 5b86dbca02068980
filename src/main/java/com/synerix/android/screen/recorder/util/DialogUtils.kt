package com.synerix.android.screen.recorder.util

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The app's simple two-button dialogs. */
object DialogUtils {

    /**
     * Shows dialog [type] (0: the floating button is ready, show it or open the app) with its two
     * buttons; [cancelable] 1 lets back close it.
     */
    fun showDialog(
        activity: Activity,
        type: Int,
        positive: DialogInterface.OnClickListener,
        negative: DialogInterface.OnClickListener,
        cancelable: Int,
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setMessage(R.string.vidma_launch_float_window)
        .setPositiveButton(R.string.vidma_show_float_window, positive)
        .setNegativeButton(R.string.vidma_open_app, negative)
        .setCancelable(cancelable == 1)
        .show()
}
