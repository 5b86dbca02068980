/*
 * Builds one list for the picker from two MediaFileHelper queries. Videos under
 * RecordStorage.rootDirs always become MediaVideoWrapper items of type Video. Images under
 * RecorderConfig.imageDir become MediaImageWrapper items only when includeImages is set. Both
 * kinds share MediaWrapperContract, so one sort by add time can order them together.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.content.Context
import com.synerix.android.recorder.base.RecordStorage
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import com.synerix.android.screen.recorder.ui.model.VideoItemType

/**
 * Loads what the media picker offers: the app's recordings and, with includeImages, its
 * screenshots, newest first. Runs off the main thread (MediaSelectorViewModel).
 */
object MediaSourceLoader {
    fun loadAll(context: Context, withOtherVideos: Boolean, includeImages: Boolean): List<MediaWrapperContract> {
        val app = context.applicationContext
        val all = mutableListOf<MediaWrapperContract>()
        MediaFileHelper.getAllVideos(app, RecordStorage.rootDirs, "screenRecorder0", null)
            .mapTo(all) { MediaVideoWrapper(it, VideoItemType.Video) }
        if (includeImages) {
            MediaFileHelper.getAllImages(app, RecorderConfig.imageDir, "screenRecorder0")
                .mapTo(all) { MediaImageWrapper(it) }
        }
        // Sorting the merged list, not each query, interleaves videos and images by add time, and
        // the result is a new list.
        return all.sortedByDescending { it.getMediaAddTime() }
    }
}
