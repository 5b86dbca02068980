/*
 * Gathers videos, and optionally images, into one sorted list and posts it on the model together
 * with its no-data and empty flags. With withOtherVideos it queries every external video in
 * MediaStore, reads a missing duration or size from the file itself, and falls back to scanning
 * MediaDirs.videoDir if the query phase throws. Without it, only the recorder's video directory is
 * listed. Images from MediaDirs.imageDir are appended when includeImages is set, and the merged
 * list is sorted with Layouts(10) before being posted to list. Both flags are computed from videos
 * only, and state is switched to FINISHED between them, so the order of those last steps matters.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.content.ContentUris
import android.content.Context
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.util.Log
import com.synerix.android.recorder.base.RecLogger as LogConfig
import com.synerix.android.recorder.base.MediaDirs
import com.synerix.android.recorder.base.VIEWSTATE
import com.synerix.android.recorder.log.L as FileLogger
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaVideo
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import com.synerix.android.screen.recorder.ui.model.VideoItemType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.recorder.base.RecLogger as LogRecorder
import com.synerix.android.recorder.base.RecLogger as AppLogger
import sorting.Layouts
import util.ApplicationUtils

/**
 * Results go out through postValue, so this may run off the main thread. It reads and then
 * overwrites the model's state field.
 */
internal fun MediaSelectorModel.loadAllMediaSource(
    context: Context,
    withOtherVideos: Boolean,
    includeImages: Boolean,
) {
    @Suppress("SpellCheckingInspection")
    val videoWrappers = arrayListOf<MediaVideoWrapper>()
    // Used only by the directory fallback and by the branch that skips MediaStore.
    val videoSearchPath = MediaDirs.videoDir
    if (withOtherVideos) {
        val application = ApplicationUtils.getApplication()
        val videos = ArrayList<MediaVideo>()
        try {
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
            )
            // One retriever is reused for every row that needs it. The finally releases it even
            // when the query or cursor reading throws.
            val retriever = MediaMetadataRetriever()
            try {
            val cursor = application.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null
            )
            cursor?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val vSizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                val dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                val displayNameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                // A failed DURATION lookup is reported and mapped to -1, so rows still load with
                // duration 0, which then sends them to the file read below.
                val durationColumn = try {
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    -1
                }
                val mediaWidthColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
                val mediaHeightColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)
                while (cursor.moveToNext()) {
                    val vid = cursor.getLong(idColumn)
                    var vSize = cursor.getLong(vSizeColumn)
                    val createdDate = cursor.getLong(dateAddColumn)
                    val title = cursor.getString(displayNameColumn).orEmpty()
                    var vDuration = if (durationColumn == -1) {
                        0L
                    } else {
                        cursor.getLong(durationColumn)
                    }
                    var mediaWidth = cursor.getInt(mediaWidthColumn)
                    var mediaHeight = cursor.getInt(mediaHeightColumn)
                    val uri = ContentUris
                        .withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vid)
                    var resolution = "${mediaWidth}X${mediaHeight}"
                    // Read missing duration or size from the file itself
                    if (vDuration == 0L || vSize == 0L) {
                        try {
                            retriever.setDataSource(application, uri)
                            // Only the values that are still missing are replaced.
                            if (vDuration <= 0L) {
                                vDuration = MediaFileHelper.extractDuration(retriever)
                            }
                            if (vSize <= 0L) {
                                // Estimates bytes as seconds times bitrate divided by eight. For
                                // example, 10000 ms at a bitrate of 8000000 gives 10 × 8000000 / 8
                                // = 10000000.
                                vSize =
                                    (vDuration / 1000f * MediaFileHelper.extractBitrate(retriever) / 8f).toLong()
                            }
                            // Width and height are always overwritten from the file whenever this
                            // block runs, even if MediaStore supplied them.
                            mediaWidth = MediaFileHelper.extractWidth(retriever)
                            mediaHeight = MediaFileHelper.extractHeight(retriever)
                            resolution = "${mediaWidth}X${mediaHeight}"
                        } catch (t: Throwable) {
                            AppLogger.warn("MediaOperateImpl") {
                                "vDuration: $vDuration, vSize: $vSize"
                            }
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }
                    }

                    // Keeps only videos longer than 1000 ms. A row whose duration could not be
                    // read is skipped.
                    if (vDuration > 1000) {
                        // Long.hashCode folds the id to an Int as the high 32 bits xor the low 32
                        // bits, so an id of 5 stays 5.
                        val media = MediaVideo(
                            vid.hashCode(), uri, vSize, createdDate, 0, title, vDuration,
                            mediaWidth, mediaHeight, resolution, 0
                        )
                        videos.add(media)
                    }
                }
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            // Any exception in the query phase throws away partial results and replaces them with
            // the directory scan.
            FirebaseCrashlytics.getInstance().recordException(e)
            // Fall back to scanning the recorder's own directory
            videos.clear()
            videos.addAll(
                MediaFileHelper.queryVideosInDir(
                    application, videoSearchPath, "screenRecorder0", null
                )
            )
        }
        videoWrappers.addAll(videos.map { MediaVideoWrapper(it, VideoItemType.Video) })
    } else {
        val videos =
            MediaFileHelper.getAllVideos(
                ApplicationUtils.getApplication(), videoSearchPath, "screenRecorder0", null
            )
        videoWrappers.addAll(videos.map { MediaVideoWrapper(it, VideoItemType.Video) })
    }
    // Debug-only trace of how many videos were found, sent to logcat and, when enabled, to the
    // record and file loggers.
    if (LogConfig.isLoggable(Log.DEBUG)) {
        val msg =
            "Thread[${Thread.currentThread().name}]: VideoViewModel.loadVideos: ${videoWrappers.size}"
        Log.d("MediaSelectorModel", msg)
        if (LogConfig.recordEnabled) {
            LogRecorder.record("MediaSelectorModel", msg, LogConfig.records)
        }
        if (LogConfig.fileLogEnabled) {
            FileLogger.debug("MediaSelectorModel", msg)
        }
    }
    val all: MutableList<MediaWrapperContract> = ArrayList()
    all.addAll(videoWrappers)
    if (includeImages) {
        val imageWrappers = arrayListOf<MediaImageWrapper>()
        val searchPath = MediaDirs.imageDir
        val images = MediaFileHelper.getAllImages(
            ApplicationUtils.getApplication(), searchPath, "screenRecorder0"
        )
        imageWrappers.addAll(images.map { MediaImageWrapper(mediaImage = it) })
        all.addAll(imageWrappers)
    }
    // sortedWith returns a new list, so the posted value is separate from all.
    all.sortedWith(Layouts(10)).let {
        list.postValue(it)
    }
    // True only when the model was still LOADING on entry and no videos were found. Images do not
    // count.
    noDataLiveData.postValue(
        when {
            state == VIEWSTATE.LOADING && videoWrappers.isEmpty() -> true
            else -> false
        }
    )
    // Because state is set here, the check below always sees FINISHED, and emptyLiveData reduces
    // to whether videoWrappers is empty.
    state = VIEWSTATE.FINISHED
    emptyLiveData.postValue(
        when {
            state == VIEWSTATE.FINISHED && videoWrappers.isEmpty() -> true
            else -> false
        }
    )
}
