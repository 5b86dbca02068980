/*
 * Drives a two-step report prompt. A click in mode 0 closes the first dialog, logs the yes, and
 * opens a non-cancelable upload prompt; that prompt's decline button gets a new listener of this
 * class in mode 1. A click in mode 1 closes its dialog, logs the no, and finishes the screen when
 * the wrapper asks for it. Every event logged carries the wrapper's from value.
 */
package com.synerix.android.recorder.base

import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.media.fulleditor.subtitle.EmojiItemClickListener
import app.ui.binding.ActionDialogBindingBase
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class BugHunterDialogListener : View.OnClickListener {

    /**
     * Set only by which constructor is called: context before wrapper gives 0, and wrapper before
     * context gives 1.
     */
    val mode: Int
    val dialog: Dialog
    val context: Context
    val wrapper: BugHunterWrapper

    constructor(dialog: AlertDialog, context: Context, wrapper: BugHunterWrapper){
        mode = 0
        this.dialog = dialog
        this.context = context
        this.wrapper = wrapper
    }

    constructor(dialog: AlertDialog, wrapper: BugHunterWrapper, context: Context){
        mode = 1
        this.dialog = dialog
        this.wrapper = wrapper
        this.context = context
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                dialog?.dismiss()
            Analytics.logEvent("bug_hunter_fix_vip_yes") { putString("from", wrapper.from) }
            // The cast assumes the layout's generated binding extends ActionDialogBindingBase; if
            // it does not, the click throws.
            val dialogBinding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context),
                R.layout.activity_recorder_error, null, false, null
            ) as ActionDialogBindingBase
            dialogBinding.titleTv.visibility = View.GONE
            dialogBinding.errorMsgTv.setText(R.string.vidma_bug_hunter_send_video_desc)
            dialogBinding.notNowTv.setText(R.string.vidma_maybe_later)
            dialogBinding.actionTv.setText(R.string.vidma_sure)
            val builder =
                AlertDialog.Builder(context)
            // Not cancelable, so the prompt closes only through one of its two buttons.
            builder.setCancelable(false)
            builder.setView(dialogBinding.root)
            val bugHunterDialog = builder.create()
            bugHunterDialog.show()
            dialogBinding.actionTv.setOnClickListener(EmojiItemClickListener(bugHunterDialog, context, wrapper, 1))
            // Passing wrapper before context picks mode 1, the decline path.
            dialogBinding.notNowTv.setOnClickListener(BugHunterDialogListener(bugHunterDialog, wrapper, context))
            Analytics.logEvent("bug_hunter_fix_upload_show") { putString("from", wrapper.from) }
        }
        else -> {
            dialog?.dismiss()
            Analytics.logEvent("bug_hunter_fix_upload_no") { putString("from", wrapper.from) }
            if (wrapper.willFinish) {
                (context as? Activity)?.finish()
            }
        }
        }
    }
}
