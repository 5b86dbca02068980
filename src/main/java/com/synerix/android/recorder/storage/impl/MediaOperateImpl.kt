package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.synerix.android.common.lib.ext.asSp
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mimetype.MimeTypeHelper

/**
 * Writes on recorded media: rename, delete, move to the trash and back. A file uri is changed on
 * disk; a content uri through the content resolver. Results go to the callback on the main thread.
 */
object MediaOperateImpl {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * At app start: registers with the media store the recordings that an earlier run left
     * pending ("pending_file_paths").
     */
    fun warn(context: Context) {
        val pending = context.asSp().getStringSet("pending_file_paths", null)
        if (!pending.isNullOrEmpty()) {
            MediaFileHelper.completeMediaFiles(context, pending)
        }
    }

    /** Warnings of the media code, logged under tag. */
    fun warn(tag: String, message: () -> String) {
        Log.w(tag, message())
    }

    fun rename(context: Context, uri: Uri, name: String, type: MediaType, id: Int, callback: WriteMediaFileCallback?) {
        scope.launch {
            if (uri.scheme == "content") {
                renameViaContentResolver(context, uri, name, type, id, callback)
            } else {
                renameFile(uri, name, type, context, id, callback)
            }
        }
    }

    fun delete(context: Context, uri: Uri, id: Int, type: MediaType, callback: WriteMediaFileCallback?) {
        scope.launch {
            if (uri.scheme == "content") {
                deleteViaContentResolver(context, uri, id, callback, type)
            } else {
                deleteFile(uri, context, id, callback, type)
            }
        }
    }

    /** Deletes one file of the given type. */
    fun deleteMedia(context: Context, uri: Uri, type: MediaType) = delete(context, uri, 0, type, null)

    /** Has the media scanner index a new file. */
    fun scanFile(context: Context, path: String?) {
        path ?: return
        MediaFileHelper.updateMediaStore(context, listOf(path), listOf(MimeTypeHelper.getMimeInfo(path).mimeType))
    }

    /** Stamps the videos as deleted (the trash); done runs on the main thread after. */
    fun deleteVideos(context: Context, uris: List<Uri>, done: () -> Unit = {}) {
        scope.launch {
            deleteVideosTemporarily(context, uris)
            withContext(Dispatchers.Main) { done() }
        }
    }

    /** Clears the delete stamp of the videos; done runs on the main thread after. */
    fun recoverVideos(context: Context, uris: List<Uri>, done: () -> Unit = {}) {
        scope.launch {
            restoreVideos(context, uris)
            withContext(Dispatchers.Main) { done() }
        }
    }

    private fun extract(retriever: MediaMetadataRetriever, key: Int): Long =
        retriever.extractMetadata(key)?.toLongOrNull() ?: 0L

    fun getDuration(retriever: MediaMetadataRetriever): Long =
        extract(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION)

    fun getWidth(retriever: MediaMetadataRetriever): Int =
        extract(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()

    fun getHeight(retriever: MediaMetadataRetriever): Int =
        extract(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
}
