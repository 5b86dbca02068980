/*
 * Repairs a broken video from the list and updates its row. First it checks the free space on the
 * file's volume, then it marks the row as fixing. It runs VideoRepairTask on Dispatchers.IO and
 * reads the outcome from two Ref holders. On success it swaps the reparsed video into the adapter
 * and schedules the notification-access popup. On failure it resets the row.
 */
package com.synerix.android.screen.recorder.ui.main

import android.os.StatFs
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLogger
import com.synerix.android.recorder.storage.media.MediaVideo
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.screen.recorder.ui.main.NlAccessPopupTask.showNlPopup
import com.synerix.android.screen.recorder.ui.main.VideoRepairTask.repairVideo
import com.synerix.android.screen.recorder.ui.main.VideosFragment.VideoHolder as VideoViewHolder
import com.synerix.android.screen.recorder.ui.main.VideosFragment.VideoAdapter as VideoListAdapter
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.R.string as AppStrings
import text.StringBuilders
import text.StringBuilders as StringJoiner
import files.FileUtils

object VideoFixTask {

    /**
     * Only the repair runs on Dispatchers.IO, so the UI steps before and after stay on the
     * caller's context. Both exits make the name text clickable again.
     */
    suspend fun VideosFragment.fixVideo(data: MediaVideoWrapper, view: View, holder: VideoViewHolder) {
        Analytics.logEvent("r_5_7home_fix_tap")
        val videosFragment = this
        // check storage
        val repair = Ref.BooleanRef()
        val videoWrapper = Ref.ObjectRef<MediaVideo?>()
        var fixSize: Long = 0
        // fixSize stays 0 when the path is empty or the file is missing, which leaves only the 100
        // KB margin as the requirement.
        val path = FileUtils.resolvePath(videosFragment.applicationContext, data.video.uri)
        val file = if (!TextUtils.isEmpty(path)) File(path) else null
        if (file != null && file.exists()) {
            fixSize = file.length()
        }
        // Example: a 5,000,000-byte file needs 5,000,000 + 102,400 = 5,102,400 bytes.
        val needLen = fixSize + 100 * 1024 // fix needs 100 KB of extra space
        var freeSize: Long = 0
        // Free space is measured on the file's parent directory. When there is no file, freeSize
        // stays 0, and the check below lets the fix go ahead.
        val filePath: String? = file?.parent
        if (filePath != null) {
            try {
                var path = File(filePath)
                // The directory is created first so StatFs is given an existing path.
                if (!path.exists()) {
                    path.mkdirs()
                }
                val stat = StatFs(filePath)
                val blockSize = stat.blockSizeLong
                val availableSize = stat.availableBlocksLong
                // The result is in KB and is multiplied back to bytes below, so it is floored to a
                // 1024 boundary. Example: 4096-byte blocks × 1000 free = 4000 KB, which becomes
                // 4,096,000 bytes.
                freeSize = blockSize * availableSize / 1024
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // After the multiplication below this becomes -1024, which lies outside the range
                // checked later, so the fix proceeds.
                freeSize = -1
            }
            freeSize *= 1024
        }
        val tag = VideosFragment.TAG
        // The message is built only when level 2 is loggable. It then goes to the memory log, the
        // file log, or both, depending on their flags.
        if (AppLogger.isLoggable(2)) {
            val message = StringJoiner.buildMessage(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "fix needLen = $needLen , availableSize = $freeSize",
                tag
            )
            if (AppLogger.memoryLogEnabled) {
                AppLogger.appendLog(tag, message, AppLogger.memoryLogs)
            }
            if (AppLogger.fileLogEnabled) {
                FileLogger.log(tag, message)
            }
        }
        // The fix is blocked only when free space is known (at least 1) and below needLen.
        // Example: 4,096,000 free against 5,102,400 needed shows the toast and returns.
        if (freeSize in 1 until needLen) {
            Toast.makeText(view.context, AppStrings.no_enough_space_tips, Toast.LENGTH_SHORT).show()
            holder.binding.nameText.isClickable = true
            return
        }
        // fixing ui
        holder.binding.nameText.text = videosFragment.context?.getText(AppStrings.vidma_fixing)
        // do fix video
        withContext(Dispatchers.IO) {
            repairVideo(repair, videosFragment, data, videoWrapper)
        }
        val repairedVideo = videoWrapper.element
        // The list item is found by the wrapper's equality. If it is present, its video is
        // replaced in place and only that row is rebound. A missing item (index -1) is skipped.
        if (repair.element && repairedVideo != null) {
            val adapter = videosFragment.binding?.listView?.adapter
            if (adapter is VideoListAdapter) {
                var mediaList = adapter.items
                if (mediaList != null) {
                    var index = mediaList.indexOf(data)
                    if (index >= 0) {
                        with(mediaList[index]) {
                            this.video = repairedVideo
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
        // if fix video succeed
        if ((videoWrapper.element?.duration ?: 0) > 0 && (videoWrapper.element?.size ?: 0) > 0) {
            videosFragment.binding?.listView?.postDelayed({
            }, 600)
            Analytics.logEvent("r_5_7_1home_fix_succ")
            // This makes showNlPopup's first condition hold. The popup check waits until the
            // fragment is resumed.
            RecorderConfig.realHomeReason = "after_fix"
            videosFragment.lifecycleScope.launchWhenResumed {
                videosFragment.showNlPopup()
            }
        } else {
            // On failure the holder's fix state is reset and the label returns to the fix-now
            // text.
            VideoViewHolder.resetFix(holder, data)
            holder.binding.nameText.text = videosFragment.context?.getText(AppStrings.vidma_fix_now)
            Analytics.logEvent("r_5_7_1home_fix_fail")
        }
        holder.binding.nameText.isClickable = true
    }

}
