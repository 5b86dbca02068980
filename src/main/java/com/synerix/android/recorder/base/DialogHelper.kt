/*
 * Builds and shows two app dialogs from data-bound layouts. The first is a float-window permission
 * explainer whose buttons hand off to a primary action and a cancel handler. The second is a
 * what's-new dialog that passes onDismiss to its dismiss listener. Both return early when the
 * activity is finishing, and both can be closed with back or an outside tap.
 */
package com.synerix.android.recorder.base

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import appinfo.AppInfo
import com.synerix.android.lib.media.editor.ui.EditorUiClickListener
import com.synerix.android.screen.recorder.ui.main.MainActivity
import app.ui.binding.TwoButtonDialogBindingBase
import app.ui.binding.VersionDialogBindingBase
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

object DialogHelper {
    @JvmStatic
    fun createPermissionDialog(context: Activity, primary: () -> Unit): AlertDialog? {
        // Showing a dialog on a finishing activity can fail with a bad window token, so callers
        // get null instead and must handle it.
        if (context.isFinishing) return null
        val dialogBinding = DataBindingUtil.inflate<TwoButtonDialogBindingBase>(
            LayoutInflater.from(context), R.layout.dialog_float_window_permission_desc, null, false, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(dialogBinding.root)
        val dialog = builder.create()
        // Cancel flags set after show still apply, since they are read when back or an outside tap
        // happens.
        dialog.show()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialogBinding.sureButton.setOnClickListener(EditorUiClickListener(4, primary, dialog))
        dialogBinding.cancelButton.setOnClickListener(CancelClickListener(dialog, 0))

        return dialog
    }

    @JvmStatic
    fun showWhatsNewDialog(context: MainActivity, onDismiss: () -> Unit) {
        if (context.isFinishing) return
        val dialogBinding = DataBindingUtil.inflate<VersionDialogBindingBase>(LayoutInflater.from(context), R.layout.dialog_what_new, null, false, null)
        val builder =
            AlertDialog.Builder(context)
        builder.setView(dialogBinding.root)
        val dialog = builder.create()
        dialog.show()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        if (AppInfo.isLite) {
            dialogBinding.tvContent.setText(R.string.vidma_version_content_lite_what_new)
        } else {
            dialogBinding.tvContent.setText(R.string.vidma_version_content_lite_what_new)
        }
        // onDismiss reaches the dialog only through this dismiss listener.
        dialog.setOnDismissListener(PlayerCallback(onDismiss))

        dialogBinding.sureButton.setOnClickListener(com.applovin.impl.mediation.debugger.ui.testmode.d_2(dialog, 15))
    }
}
