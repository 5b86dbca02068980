package com.synerix.android.recorder.storage.impl

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import media.save.SaveOptions
import java.io.File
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

    /**
     * A new media file of the save options: in the app's folder of its public directory (the
     * relative path's first folder, screenRecorder0, is that folder), entered in the media store.
     * The media store's uri, or the file's where the store takes no entry.
     */
    fun createUri(options: SaveOptions): Uri {
        val base = options.context.getExternalFilesDir(options.externalPublicDir) ?: options.context.filesDir
        val dir = File(base, options.relativePath.substringAfter('/', ""))
        dir.mkdirs()
        val file = File(dir, options.fileName)
        file.createNewFile()
        val values = ContentValues().apply {
            @Suppress("DEPRECATION")
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, options.fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, options.mimeType)
        }
        return runCatching { options.context.contentResolver.insert(MediaFileHelper.getContentUri(file.path), values) }
            .getOrNull()?.takeIf { (it.lastPathSegment?.toLongOrNull() ?: -1) > 0 } ?: Uri.fromFile(file)
    }

    fun createMediaUri(options: SaveOptions): Uri = createUri(options)

    /** A finished file: its media-store entry gets its size and date. */
    fun notifyMediaAdded(context: Context, path: String?) {
        path ?: return
        val file = File(path)
        @Suppress("DEPRECATION")
        runCatching {
            context.contentResolver.update(
                MediaFileHelper.getContentUri(path),
                ContentValues().apply {
                    put(MediaStore.MediaColumns.SIZE, file.length())
                    put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
                },
                "${MediaStore.MediaColumns.DATA} = ?", arrayOf(path)
            )
        }
    }

    /** Deletes a media file and its media-store entry at once. */
    fun delete(context: Context, uri: Uri?) {
        uri ?: return
        val path = filePath(context, uri)
        if (uri.scheme == "content") runCatching { context.contentResolver.delete(uri, null, null) }
        path?.let { File(it).delete() }
    }

    fun deleteMedia(context: Context, uri: Uri?) {
        uri?.let { delete(context, it) }
    }

    fun deleteMedia(context: Context, uri: Uri?, type: MediaType, callback: WriteMediaFileCallback?, id: Int) {
        uri?.let { delete(context, it, id, type, callback) }
    }

    /** The file behind a media uri: the path of a file uri, the data column of a content uri. */
    fun filePath(context: Context, uri: Uri): String? {
        if (uri.scheme != "content") return uri.path
        @Suppress("DEPRECATION")
        return runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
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
