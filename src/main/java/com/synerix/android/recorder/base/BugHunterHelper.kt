/*
 * Guides a user through reporting a faulty video by email and records a reward time once the
 * report is handed to another app. showBugHunterDialog checks the video size first. Oversized
 * files only get a toast and an analytics event. Smaller ones get a dialog whose two buttons are
 * wired to separate listeners. showSendVideoDialog closes that dialog and tries a direct email
 * intent, then a chooser. Only when one of them is started does it update the reward timestamp in
 * AppPrefs, refresh app state and raise the flag event.
 */
package com.synerix.android.recorder.base

import com.synerix.android.recorder.base.RecLogger as LogUtil
import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.BugReportHelper as BugReportIntents
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.media.bridge.AppEvents
import appstate.AppState
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import app.ui.binding.ActionDialogBindingBase
import text.StringBuilders as LogFormat
import storage.util.StorageUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.Calendar

/**
 * Bug Hunter 处理模块
 */
object BugHunterHelper {
    /**
     * 关闭弹窗并尝试通过邮件发送问题视频
     */
    @JvmStatic
    fun showSendVideoDialog(dialog: Dialog, ctx: Context, wrapper: BugHunterWrapper) {
        // Dismissing first means the dialog is gone even when no email app can be opened
        // afterwards.
        dialog.dismiss()
        Analytics.onEvent("bug_hunter_fix_upload_yes") {
            putString("from", wrapper.from)
        }
        var isSent = false
        // Only an Activity context gets an email attempt; any other context leaves isSent false,
        // so no reward time, refresh or flag event follows.
        if (ctx is Activity) {
            val file = wrapper.file
            val uri = wrapper.sourceUri
            // The first attempt passes true; if it returns null or no activity can handle it, the
            // code builds again with false and offers that intent through a system chooser.
            val intent = BugReportIntents.createEmailIntent(file, uri, ctx, true)
            if (intent?.resolveActivity(ctx.packageManager) != null) {
                ctx.startActivity(intent)
                isSent = true
            } else {
                // 首选方式不可用时改用系统选择器
                val fallbackIntent = BugReportIntents.createEmailIntent(file, uri, ctx, false)
                if (fallbackIntent != null) {
                    val chooser = Intent.createChooser(
                        fallbackIntent,
                        ctx.getString(R.string.vidma_report_bug_by_email)
                    )
                    // When neither the direct intent nor the chooser resolves, the user sees a
                    // toast and isSent stays false.
                    if (chooser?.resolveActivity(ctx.packageManager) == null) {
                        Toast.makeText(
                            ctx,
                            ctx.getString(R.string.vidma_no_gmail_installed),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(chooser)
                        isSent = true
                    }
                }
            }
        }
        // isSent only means an activity was started, not that an email was actually sent.
        if (isSent) {
            Analytics.logEvent("dev_bug_hunter_video_send_us")
            // 记录奖励时间，距上次记录超过一个月才刷新
            val lastTime = AppPrefs.getDefaultTimeMs("key_bug_hunter_vip_time")
            // A stored 0 means no reward time yet, so the current time is written straight away.
            if (lastTime == 0L) {
                AppPrefs.setLong("key_bug_hunter_vip_time", System.currentTimeMillis())
            } else {
                // The stored time is moved one calendar month forward and compared with now. If it
                // was stored 20 days ago, the result lies in the future, the difference is
                // negative and the old value is kept. If it was stored 40 days ago, the difference
                // is positive and the value is reset to now.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = lastTime
                calendar.add(Calendar.MONTH, 1)
                val time = System.currentTimeMillis() - calendar.timeInMillis
                if (time > 0) {
                    AppPrefs.setLong("key_bug_hunter_vip_time", System.currentTimeMillis())
                }
            }
            // These run after every handed-off report, whether or not the stored time was reset
            // above.
            AppState.refresh()
            AppEvents.flagEvent.setValue(true)
        }
    }

    /**
     * 显示 Bug Hunter 提示弹窗
     */
    @JvmStatic
    fun showBugHunterDialog(context: Context, wrapper: BugHunterWrapper) {
        val sourceUri = wrapper.sourceUri
        val currentSize = StorageUtils.getFileSizeKb(context, sourceUri)
        // Size is in KB, so 25 * 1024 = 25600 KB is the 25 MB limit; a file of exactly that size
        // is already rejected.
        if (currentSize >= 25 * 1024) {
            // The warning text is only built when level 5 is loggable. It then goes to the
            // in-memory buffer and/or the file log, according to two independent flags.
            if (LogUtil.isLoggable(5)) {
                val msg = LogFormat.threadMessage(
                    "Thread[",
                    Thread.currentThread().name,
                    "]: ",
                    "method->showBugHunterDialog exceeded size 25M cur size: $currentSize",
                    "BugHunterHelper"
                )
                if (LogUtil.logBufferEnabled) {
                    RecLogger.appendLog("BugHunterHelper", msg, LogUtil.logBuffer)
                }
                if (LogUtil.fileLogEnabled) {
                    L.w("BugHunterHelper", msg)
                }
            }
            Toast.makeText(context, R.string.vidma_exceed_email, Toast.LENGTH_LONG).show()
            Analytics.onEvent("bug_hunter_fix_over25mb") {
                putString("from", wrapper.from)
            }
        } else {
            // Within the size limit, the dialog is built from a binding so all four texts are set
            // before it is shown.
            val binding = ActionDialogBindingBase.inflate(LayoutInflater.from(context))
            binding.titleTv.setText(R.string.vidma_unexpected_error)
            binding.errorMsgTv.setText(R.string.vidma_error_video_msg)
            binding.notNowTv.setText(R.string.cancel)
            binding.actionTv.setText(R.string.vidma_redeem_now)
            val dialog = AlertDialog.Builder(context)
                .apply {
                    // Back presses and outside touches cannot close it; the dialog object is
                    // passed to both listeners below.
                    setCancelable(false)
                    setView(binding.root)
                }
                .create()
            dialog.show()
            // Listeners are attached after show(). The action button goes to
            // BugHunterDialogListener, and the not-now button goes to ActionClickListener with 0.
            binding.actionTv.setOnClickListener(BugHunterDialogListener(dialog, context, wrapper))
            binding.notNowTv.setOnClickListener(ActionClickListener(dialog, 0, wrapper, context))
            Analytics.onEvent("bug_hunter_fix_vip_show") {
                putString("from", wrapper.from)
            }
        }
    }
}
