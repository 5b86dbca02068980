/*
 * Packs log files into one archive and hands it to an email app. zipLogFiles reads the saved email
 * preference and builds the archive on the IO dispatcher. emailLog then stops on an archive that
 * is too small, tries a direct email intent and otherwise falls back to a chooser. It clears
 * isCollecting on the too-small and no-app paths.
 */
package com.synerix.android.screen.recorder.ui.settings

import com.synerix.android.recorder.base.BugReportHelper
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.synerix.android.common.lib.ext.safeShow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.R.string as AppStrings
import util.LogFiles
import com.synerix.android.recorder.base.app.AppPrefs as Prefs
import java.io.File

internal suspend fun zipLogFiles(files: Array<File>?) = withContext(Dispatchers.IO) {
    val email = Prefs.getString("email", "")
    LogFiles.build(email, files)
}

internal suspend fun BugReportViewModel.emailLog(files: Array<File>?, context: Context) {
    // Null or empty input skips zipping, so log stays null and createEmailIntent is given null.
    val log = if (files.isNullOrEmpty()) null else zipLogFiles(files)
    // A log below 1.5 KB carries no useful content
    if (log?.exists() == true && log.length() < 1536.0) {
        isCollecting.value = false
        Toast.makeText(context, "The size of log file is too small", Toast.LENGTH_LONG).show()
        return
    }
    val intent = BugReportHelper.createEmailIntent(log, null, context, true)
    if (intent != null && intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        // Reached when the first intent is null or no activity takes it; this intent, built with
        // false, is wrapped in a chooser.
        BugReportHelper.createEmailIntent(log, null, context, false)?.also {
            val chooser = Intent.createChooser(it, context.getString(AppStrings.vidma_report_bug_by_email))
            if (chooser.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
            } else {
                Toast.makeText(
                    context, context.getString(AppStrings.vidma_no_gmail_installed),
                    Toast.LENGTH_LONG
                ).safeShow()
                isCollecting.value = false
            }
        }
    }
}
