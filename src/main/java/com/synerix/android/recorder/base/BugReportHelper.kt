/*
 * Builds the email that sends a debug report and ends a log-collection session. createEmailIntent
 * returns a zip send intent with one or two attachments, or null when there is nothing valid to
 * attach. stopCollectingLog writes a closing marker line first, then turns file logging off and
 * raises the minimum log level.
 */
package com.synerix.android.recorder.base

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import appinfo.AppInfo
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.provider.RFileProvider
import com.synerix.android.recorder.base.utils.MemoryUtil
import com.synerix.android.recorder.log.L
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object BugReportHelper {

    @JvmStatic
    fun createEmailIntent(
        file: File?,
        uri: Uri?,
        ctx: Context,
        vip: Boolean
    ): Intent? {
        val i = Intent(Intent.ACTION_SEND_MULTIPLE)

        i.type = "application/zip"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        // A fixed locale keeps the timestamp in plain digits whatever the device language is.
        val formatter: DateFormat =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val d = formatter.format(Date(System.currentTimeMillis()))

        val appInfo = AppInfo

        if (appInfo.isLite) {
            i.putExtra(Intent.EXTRA_SUBJECT, "[bug hunter]Lite-Debug Log-$d")
        } else {
            i.putExtra(Intent.EXTRA_SUBJECT, "[bug hunter]Pro-Debug Log-$d")
        }
        val r = ctx.resources
        // The body template is filled in order with the device model, the SDK level, the process
        // bitness (32 or 64) and the app version name.
        val text = String.format(
            r.getString(R.string.vidma_email_body_template),
            Build.MODEL,
            Build.VERSION.SDK_INT,
            StorageUtils.processBitness,
            appInfo.versionName
        )
        i.putExtra(Intent.EXTRA_TEXT, text)

        // A missing or unreadable file aborts the whole intent with a toast, while a null file is
        // simply skipped.
        if (file != null && (!file.exists() || !file.canRead())) {
            Toast.makeText(ctx, "Attachment Error", Toast.LENGTH_SHORT).show()
            return null
        }

        val attachments = ArrayList<Uri>()
        if (file != null) {
            // The file goes through the FileProvider authority packageName plus .RFileProvider,
            // which must match the manifest, so the mail app can read this private file.
            attachments.add(
                androidx.core.content.FileProvider.getUriForFile(
                    ctx.applicationContext,
                    ctx.packageName + ".RFileProvider",
                    file
                )
            )
        }
        if (uri != null) {
            attachments.add(AppUtil.toShareableUri(ctx, uri))
        }
        // With neither a file nor a uri there is nothing to send, so callers get null rather than
        // an empty mail.
        if (attachments.isEmpty()) {
            return null
        }
        i.putParcelableArrayListExtra(
            Intent.EXTRA_STREAM,
            attachments
        )
        // VIP reports go only to the Gmail app; if it is not installed, starting this intent
        // fails.
        if (vip) {
            i.setPackage("com.google.android.gm")
        }
        return i
    }

    @JvmStatic
    fun stopCollectingLog(ctx: Context) {
        MemoryUtil.logPhoneMemoryData(ctx)
        if (LogUtil.isLoggable(Log.INFO)) {
            val name = Thread.currentThread().name
            val pid = android.os.Process.myPid()

            val appPrefs = AppPrefs.getAppPrefs()
            // The id is created once and stored, so later sessions report the same uuid.
            var uuid = appPrefs.getString("firebase_uuid", "") ?: ""
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()

                AppPrefs.setString("firebase_uuid", uuid)
            }
            val text3 = StringBuilders.buildLogLine(
                "Thread[", name, "]: ",
                "<<< user stops collecting log, pid:$pid uuid: $uuid<<<", "BugReportHelper"
            )
            if (LogUtil.memoryLogEnabled) {
                RecLogger.appendLog("BugReportHelper", text3, LogUtil.memoryLog)
            }

            if (LogUtil.fileLogEnabled) {
                L.d("BugReportHelper", text3)
            }
        }
        L.f(false)
        // ASSERT is the highest Android log priority, so this raises the minimum level as far as
        // it goes.
        LogUtil.minLevel = Log.ASSERT
        LogUtil.fileLogEnabled = false

        // Resets the stored report-log time to 0.
        AppPrefs.setLong("report_log_time_key", 0L)
    }
}
