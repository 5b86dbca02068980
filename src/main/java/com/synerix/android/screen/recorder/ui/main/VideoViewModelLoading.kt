/*
 * Rebuilds the whole video list from storage and publishes it to the view model's observers. The
 * filtered scan runs on the caller's coroutine context, and so do the sort, the logging and the
 * pruning of stale "deleting" URIs. Only the merge and the LiveData updates switch to the main
 * dispatcher. That switch leaves viewState FINISHED and displayed set from the freshly sorted
 * list.
 */
package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.RecLogger as LogConfig
import com.synerix.android.recorder.base.MediaUriRegistry
import com.synerix.android.recorder.base.RecordStorage
import com.synerix.android.recorder.base.VIEWSTATE
import com.synerix.android.recorder.log.L as FileLogger
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.synerix.android.screen.recorder.ui.model.VideoItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.synerix.android.recorder.base.RecLogger as LogUtils
import text.StringBuilders as StringUtils
import files.FileUtils as UriUtils

internal suspend fun VideoViewModel.loadAllVideos(context: Context) {
    val videoWrappers = mutableListOf<MediaVideoWrapper>()

    val videoFilter = VideoParseFilter(context, this)

    // 使用MediaFileHelper加载视频资源
    val application = getApplication<Application>()
    val rootDirs = RecordStorage.rootDirs
    val videos = MediaFileHelper.getAllVideos(
        application,
        rootDirs,
        "screenRecorder0",
        videoFilter
    )

    // Each item is flagged as deleting if its URI string is still recorded in MediaUriRegistry.
    videos.forEach { vi ->
        val item = MediaVideoWrapper(
            video = vi,
            type = VideoItemType.Video,
            isDeleting = MediaUriRegistry.deletingUris.contains(vi.uri.toString())
        )
        videoWrappers.add(item)
    }

    // 按照时间降序(越近越在上面)
    val sortedList = videoWrappers.sortedWith(Comparator { o1, o2 ->
        o2.video.date.compareTo(o1.video.date)
    })

    val tag = VideoViewModel.TAG
    // The entry is built and written only when level 3 is loggable; after that, each sink has its
    // own switch.
    if (LogConfig.isLoggable(3)) {
        val s = StringUtils.concat(
            "Thread[",
            Thread.currentThread().name,
            "]: ",
            "VideoViewModel.loadVideos: " + sortedList.size,
            tag
        )
        if (LogConfig.recordEnabled) {
            LogUtils.record(tag, s, LogConfig.records)
        }
        if (LogConfig.fileLogEnabled) {
            FileLogger.write(tag, s)
        }
    }

    // 清理无效的URI记录（文件不存在或无法访问的URI）
    MediaUriRegistry.deletingUris.toList().forEach { uriString ->
        val uri = Uri.parse(uriString)
        if (!UriUtils.exists(context, uri)) {
            MediaUriRegistry.removeUri(uriString)
        }
    }

    withContext(Dispatchers.Main.immediate) {
        this@loadAllVideos.mergeVideos(sortedList)
        val allItems = this@loadAllVideos.currentVideos()
        // Hashes are refreshed before the list is posted, so observers compare current values.
        allItems.forEach {
            it.refreshHash()
        }
        videosLiveData.value = allItems
        // Must run before viewState becomes FINISHED: empty is reported only on the first load
        // that finds nothing, and later empty reloads set it to false.
        emptyLiveData.value = (viewState == VIEWSTATE.LOADING) && (sortedList.isEmpty())
        viewState = VIEWSTATE.FINISHED
        displayed.set(this@loadAllVideos.buildDisplayList(sortedList))
    }
}
