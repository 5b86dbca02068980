/*
 * Deletes a media file given by a file URI, reports success on the main thread, and removes its
 * row from the local video or MP3 database. It falls back to a media scan handled by
 * DeleteScanListener. A file that is already gone counts as success and returns without a scan.
 * Each return inside runCatching leaves the whole function, because runCatching is inline.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.core.net.toFile
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mimetype.MimeTypeHelper
import videodb.VideoDatabaseProvider

internal suspend fun deleteFile(
    fileUri: Uri,
    context: Context,
    id: Int,
    callback: WriteMediaFileCallback?,
    type: MediaType,
) {
    kotlin.runCatching {
        val realFile = fileUri.toFile()
        if (!realFile.exists()) {
            withContext(Dispatchers.Main.immediate) {
                callback?.writeSuccess(fileUri)
            }
            return
        }
        val isDeleteSuccess = realFile.delete()
        if (isDeleteSuccess) {
            withContext(Dispatchers.Main.immediate) {
                callback?.writeSuccess(fileUri)
            }
        }
        // An id of 0 means there is no row to remove. Database errors are swallowed so they cannot
        // stop the index check below.
        if (isDeleteSuccess && id != 0) {
            kotlin.runCatching {
                when (type) {
                    MediaType.VIDEO -> {
                        VideoDatabaseProvider.getDatabase(context)?.videoDao()
                            ?.deleteByVid(id)
                    }

                    MediaType.MP3 -> {
                        VideoDatabaseProvider.getDatabase(context)?.mp3Dao()
                            ?.deleteByMid(id)
                    }

                    else -> {

                    }
                }
            }
        }
        if (isDeleteSuccess) {
            // Returns without scanning once the path is no longer indexed. The scan runs only when
            // the delete failed, something threw, or the path is still indexed.
            if (!MediaFileHelper.isIndexed(context, fileUri.path!!)) {
                return
            }
        }
    }
    // The path is read again here because realFile lives only inside the block. The listener gets
    // the id, type and callback so it can finish the work once the scan completes.
    val path = fileUri.path
    MediaScannerConnection.scanFile(
        context,
        arrayOf(path),
        arrayOf(MimeTypeHelper.getMimeInfo(path).mimeType),
        DeleteScanListener(id, context, callback, type, path)
    )
}
