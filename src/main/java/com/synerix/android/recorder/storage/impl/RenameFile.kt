/*
 * Renames a file given by a file URI inside its own folder and keeps the old extension. If
 * renameTo fails, it scans the old path and hands control to RenameScanListener. Otherwise the
 * callback gets the new video or MP3 record when one is found, or writeSuccess with the new file
 * URI, and the media store is refreshed. Exceptions anywhere end the function silently.
 */
package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mimetype.MimeTypeHelper
import java.io.File

internal suspend fun renameFile(
    fileUri: Uri,
    name: String,
    type: MediaType,
    context: Context,
    id: Int,
    callback: WriteMediaFileCallback?,
) {
    kotlin.runCatching {
        val realFile = fileUri.toFile()
        val oldPath = realFile.path
        // For clip.mp4 renamed to trip, ext is mp4 and the new name is trip.mp4. A file with no
        // dot gives an empty ext, which yields trip. with a trailing dot.
        val ext = realFile.name.substringAfterLast('.', "")
        val suffix = "$name.$ext"
        val abPath = "${realFile.parent}/$suffix"
        val newFile = File(realFile.parent, suffix)
        if (!realFile.renameTo(newFile)) {
            MediaScannerConnection.scanFile(
                context,
                arrayOf(oldPath),
                arrayOf(MimeTypeHelper.getMimeInfo(abPath).mimeType),
                RenameScanListener(id, context, callback, type, name)
            )
            return
        }
        // Any type other than VIDEO takes the MP3 lookup branch.
        if (type == MediaType.VIDEO) {
            val video = MediaFileHelper.findVideo(context, id, name)
            withContext(Dispatchers.Main.immediate) {
                if (video == null) {
                    callback?.writeSuccess(newFile.toUri())
                    return@withContext
                }
                callback?.onNewVideo(video)
            }
        } else {
            val mp3File = MediaFileHelper.findMp3(context, id, name)
            withContext(Dispatchers.Main.immediate) {
                if (mp3File == null) {
                    callback?.writeSuccess(newFile.toUri())
                    return@withContext
                }
                callback?.onNewMp3(mp3File)
            }
        }
        // The old path is scanned only when it is indexed. The new path is always pushed to
        // the media store.
        if (MediaFileHelper.isIndexed(context, oldPath)) {
            MediaScannerConnection.scanFile(
                context,
                arrayOf(oldPath),
                arrayOf(MimeTypeHelper.getMimeInfo(oldPath).mimeType),
                MediaScanListener(context, type)
            )
        }
        // abPath and newFile point to the same location, so this adds the renamed file to the
        // media store.
        MediaFileHelper.updateMediaStore(
            context, listOf(abPath), listOf(MimeTypeHelper.getMimeInfo(abPath).mimeType)
        )
    }
}
