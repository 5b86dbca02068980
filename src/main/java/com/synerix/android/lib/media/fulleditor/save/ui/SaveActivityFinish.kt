/*
 * Runs after an export ends: finishExport animates the progress bar to full, shows the result and,
 * once the activity is resumed, either reports a saved video or updates GIF or MP3 rating counters
 * in AppPrefs and may open a rating dialog. cleanupExportedFiles deletes the folder holding one
 * source file from the params kept in the shared session.
 */
package com.synerix.android.lib.media.fulleditor.save.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.recorder.base.MenuShareKey
import com.synerix.android.recorder.base.app.AppPrefs
import files.FileUtils
import kotlinx.coroutines.delay
import com.synerix.android.lib.media.fulleditor.save.SaveRemote as SaveSession
import kotlin.math.roundToInt

suspend fun SaveActivity.finishExport(export: ExportResult) {
    // Returns without showing the result when the binding or its progress bar is null.
    val progressBar = binding?.progressBar ?: return

    // Fill the rest of the bar in steps of about 1% of its maximum
    val newProgress = (progressBar.max * 0.01).roundToInt().coerceAtLeast(1)
    // The step is 1% of max, at least 1: a max of 1000 gives 10, and a max of 50 gives 1 because
    // 0.5 rounds up. From 900 of 1000 that means 10 steps with a 100 ms pause between them and
    // none after the last; the clamp stops the bar from overshooting when max is not a multiple of
    // the step.
    while (progressBar.progress != progressBar.max) {
        var calProgress = progressBar.progress + newProgress
        if (calProgress > progressBar.max) {
            calProgress = progressBar.max
        }
        progressBar.progress = calProgress
        if (calProgress != progressBar.max) {
            delay(100)
        }
    }
    showExportResult(export)
    updateNavigationIcon(true)

    // The block waits until the activity is at least resumed, so this follow-up UI is not shown
    // while the screen is in the background.
    lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
        delay(500)
        // Video edit and compress saves go to onVideoSaved; only GIF and MP3 saves use the rating
        // counters below.
        if (saveType != "type_gif" && saveType != "type_mp3") {
            MenuShareKey.onVideoSaved(this@finishExport)
        } else {
            val s = when (saveType) {
                "type_gif" -> "gif_tag"
                "type_mp3" -> "mp3_tag"
                else -> ""
            }
            if (s.isNotEmpty()) {
                var count = -1
                val times = if (s == "gif_tag") {
                    // Only while the rating dialog setting is on, this GIF is counted in
                    // create_gif_times and show_rating_gif_time is incremented; a stored value of
                    // 10 sets will_rating_gif_time and becomes 11.
                    if (AppPrefs.getBoolean("will_show_rating_dialog", true)) {
                        count = AppPrefs.prefs().getInt("create_gif_times", 0) + 1
                        AppPrefs.putInt("create_gif_times", count)
                        val showRateTime = AppPrefs.prefs().getInt("show_rating_gif_time", 0)
                        if (showRateTime >= 10) {
                            AppPrefs.putBoolean("will_rating_gif_time", true)
                        }
                        AppPrefs.putInt("show_rating_gif_time", showRateTime + 1)
                    }
                    // A missing flag reads as true, so the shouldShowRating check below runs
                    // unless the flag was stored as false.
                    AppPrefs.getBoolean("will_rating_gif_time", true)
                } else if (s == "mp3_tag") {
                    if (AppPrefs.getBoolean("will_show_rating_dialog", true)) {
                        count = AppPrefs.prefs().getInt("create_mp3_times", 0) + 1
                        AppPrefs.putInt("create_mp3_times", count)

                        val showRateTime = AppPrefs.prefs().getInt("show_rating_mp3_time", 0)
                        if (showRateTime >= 10) {
                            AppPrefs.putBoolean("will_rating_mp3_time", true)
                        }
                        AppPrefs.putInt("show_rating_mp3_time", showRateTime + 1)
                    }
                    AppPrefs.getBoolean("will_rating_mp3_time", true)
                } else {
                    false
                }
                if (times) {
                    // count stays -1 when the rating dialog setting is off.
                    val showTimes: Boolean = MenuShareKey.shouldShowRating(count)
                    if (showTimes) {
                        if (s == "gif_tag") {
                            AppPrefs.putBoolean("time_to_show_gif_rating", true)
                        } else if (s == "mp3_tag") {
                            AppPrefs.putBoolean("time_to_show_mp3_rating", true)
                        }
                    }
                }
                // The dialog needs both the global setting and a per-type flag that defaults to
                // false and is set above when shouldShowRating returns true.
                val allowShowRating: Boolean =
                    if (AppPrefs.getBoolean("will_show_rating_dialog", true)) {
                        when (s) {
                            "gif_tag" -> AppPrefs.getBoolean("time_to_show_gif_rating", false)
                            "mp3_tag" -> AppPrefs.getBoolean("time_to_show_mp3_rating", false)
                            else -> false
                        }
                    } else false
                if (allowShowRating) {
                    MenuShareKey.showRatingDialog(this@finishExport, s, false)
                }
            }
        }
    }
}

/**
 * Does nothing when no params are stored or their media list is empty.
 */
suspend fun cleanupExportedFiles() {
    val current = SaveSession.saveParams ?: return
    if (current.mediaList.isEmpty()) return

    // Delete the folder of the first matching source together with its contents
    current.mediaList.firstOrNull { it.sourceType != 0 }?.let { vd ->
        vd.uri?.let { FileUtils.uriToFile(it).parentFile }?.walkBottomUp()?.forEach {
            // walkBottomUp visits children before their directory, so each directory is empty by
            // the time it is deleted; nothing is deleted when the source has no uri or its file
            // has no parent.
            it.delete()
        }
    }
}
