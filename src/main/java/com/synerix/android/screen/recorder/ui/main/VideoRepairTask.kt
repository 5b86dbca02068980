/*
 * Repairs one video on the calling thread and reports back through two Ref holders: repair.element
 * holds the RepairTool result, and videoWrapper.element holds the video reparsed from the same
 * URI. When the first repair succeeds and parses, the stored media files for that video id are
 * replaced with ones built from the URI. If the duration is still 0, a second repair with the flag
 * set to true is tried and the URI is parsed again. RepairTool's cache for the URI is cleared once
 * a parse yields a positive duration.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaVideo
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import kotlin.jvm.internal.Ref
import mediafiles.MediaFileLists
import com.synerix.android.lib.recorder.repair.RepairTool

object VideoRepairTask {
    /**
     * VideoFixTask calls this inside withContext(Dispatchers.IO).
     */
    fun repairVideo(repair: Ref.BooleanRef, videosFragment: VideosFragment, data: MediaVideoWrapper, videoWrapper: Ref.ObjectRef<MediaVideo?>) {
            repair.element = RepairTool.repair(
                videosFragment.applicationContext,
                data.video.uri,
                false
            )
        if (repair.element) {
            // Progress callback for parsing; it ignores every value it receives.
            val repairNotify: (Int) -> Unit = { }
            videoWrapper.element = MediaFileHelper.parseUri2Video(videosFragment.applicationContext, data.video.uri, repairNotify)
            if (videoWrapper.element != null) {
                // delete origin MediaFiles
                MediaFileHelper.cleanupResources(videosFragment.applicationContext, data.video.id)
                // and insert new MediaFiles
                val mediaFiles = MediaFileLists.toMediaFiles(data.video.uri)
                MediaFileHelper.completeMediaFiles(videosFragment.applicationContext, mediaFiles)

                val duration = videoWrapper.element?.duration ?: 0
                if (duration > 0) {
                    // fix succeeded: the repair data is no longer needed
                    RepairTool.clearCache(videosFragment.applicationContext, data.video.uri)
                } else {
                    // The retry overwrites repair.element. If it fails, videoWrapper keeps the
                    // first parse, whose duration is 0.
                    repair.element = RepairTool.repair(videosFragment.applicationContext, data.video.uri, true)
                    if (repair.element) {
                        videoWrapper.element = MediaFileHelper.parseUri2Video(videosFragment.applicationContext, data.video.uri, repairNotify)
                        val duration = videoWrapper.element?.duration ?: 0
                        if (duration > 0) {
                            RepairTool.clearCache(videosFragment.applicationContext, data.video.uri)
                        }
                    }
                }
            }
        }
    }
}
