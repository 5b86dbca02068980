package com.synerix.android.recorder.storage.impl

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.synerix.android.recorder.base.RecordStorage
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.recorder.storage.media.MediaImage
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.recorder.storage.media.MediaVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mimetype.MimeTypeHelper
import videodb.VideoDatabaseProvider
import videodb.VideoEntity
import java.io.File
import com.synerix.android.recorder.base.RecorderConfig

/**
 * Reads the recorded media from MediaStore and from the recorder's own folders (files the media
 * store has not indexed yet), and parses single files. Video ids are the identity that keys the
 * local database: hash of path, size and modification time.
 */
object MediaFileHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Parse outcome reported to a video filter: the file plays, or it has no duration (broken). */
    const val PARSE_OK = 0
    const val PARSE_BROKEN = 1

    private val videoExts = setOf("mp4", "3gp", "mkv", "webm")
    private val imageExts = setOf("png", "jpg", "jpeg", "webp")

    fun identity(file: File): Int = (file.path + file.length() + file.lastModified()).hashCode()

    /** Every video under the root folders, with its trash stamp from the local database. */
    fun getAllVideos(
        context: Context,
        rootDirs: List<String>,
        tag: String,
        filter: ((Int) -> Unit)?
    ): List<MediaVideo> {
        val paths = LinkedHashSet<String>()
        rootDirs.forEach { dir ->
            queryPaths(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dir).forEach { paths.add(it) }
            File(dir).listFiles()?.filter { it.isFile && it.extension.lowercase() in videoExts }
                ?.forEach { paths.add(it.path) }
        }
        return paths.mapNotNull { parseUri2Video(context, Uri.fromFile(File(it)), filter) }
    }

    /** Every screenshot in the image folder. */
    fun getAllImages(context: Context, dir: String?, tag: String): List<MediaImage> {
        dir ?: return emptyList()
        val paths = LinkedHashSet<String>()
        queryPaths(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir).forEach { paths.add(it) }
        File(dir).listFiles()?.filter { it.isFile && it.extension.lowercase() in imageExts }
            ?.forEach { paths.add(it.path) }
        return paths.mapNotNull { parseUri2Image(context, Uri.fromFile(File(it))) }
    }

    /** Every GIF in the GIF folder, from MediaStore and from the folder itself. */
    fun getAllGifs(context: Context, dir: String?, tag: String): List<MediaGif> {
        dir ?: return emptyList()
        val paths = LinkedHashSet<String>()
        queryPaths(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir).filter { it.lowercase().endsWith(".gif") }
            .forEach { paths.add(it) }
        File(dir).listFiles()?.filter { it.isFile && it.extension.lowercase() == "gif" }?.forEach { paths.add(it.path) }
        return paths.mapNotNull { parseUri2Gif(context, Uri.fromFile(File(it))) }
    }

    /** Every MP3 in the music folder, from MediaStore and from the folder itself. */
    fun getAllMp3s(context: Context, dir: String?, tag: String): List<MediaMp3> {
        dir ?: return emptyList()
        val paths = LinkedHashSet<String>()
        queryPaths(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, dir).forEach { paths.add(it) }
        File(dir).listFiles()?.filter { it.isFile && it.extension.lowercase() == "mp3" }?.forEach { paths.add(it.path) }
        return paths.mapNotNull { parseUri2Mp3(context, Uri.fromFile(File(it))) }
    }

    /** Reads one GIF file: size and date from the file, width and height from its header. */
    fun parseUri2Gif(context: Context, uri: Uri): MediaGif? {
        val file = File(uri.path ?: return null)
        if (!file.exists()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        runCatching { BitmapFactory.decodeFile(file.path, bounds) }
        return MediaGif(
            identity(file), Uri.fromFile(file), file.length(), file.lastModified(), file.name, -1L,
            bounds.outWidth.coerceAtLeast(0), bounds.outHeight.coerceAtLeast(0)
        )
    }

    /** Reads one MP3 file: size, date and name (with its extension) from the file, duration from its metadata. */
    fun parseUri2Mp3(context: Context, uri: Uri): MediaMp3? {
        val file = File(uri.path ?: return null)
        if (!file.exists()) return null
        val retriever = MediaMetadataRetriever()
        val duration = runCatching { retriever.setDataSource(file.path); getDuration(retriever) }.getOrDefault(0L)
        runCatching { retriever.release() }
        return MediaMp3(identity(file), Uri.fromFile(file), file.length(), file.lastModified(), file.name, duration)
    }

    /** Paths that MediaStore holds under dir; none when it cannot be read. */
    private fun queryPaths(context: Context, contentUri: Uri, dir: String): List<String> {
        val result = ArrayList<String>()
        runCatching {
            @Suppress("DEPRECATION")
            context.contentResolver.query(
                contentUri, arrayOf(MediaStore.MediaColumns.DATA),
                "${MediaStore.MediaColumns.DATA} LIKE ?", arrayOf("$dir/%"), null
            )?.use { c ->
                while (c.moveToNext()) {
                    c.getString(0)?.let { if (File(it).exists()) result.add(it) }
                }
            }
        }
        return result
    }

    private fun Cursor.long(column: String): Long =
        getColumnIndex(column).let { if (it >= 0 && !isNull(it)) getLong(it) else 0L }

    /**
     * Reads one video file: size and dates from the file, duration and size in pixels from
     * MediaStore when it holds them, else from the file's metadata. A file with no duration is
     * reported to filter as broken and still listed, so it can be repaired.
     */
    fun parseUri2Video(context: Context, uri: Uri, filter: ((Int) -> Unit)?): MediaVideo? {
        val path = uri.path ?: return null
        val file = File(path)
        if (!file.exists()) return null
        var duration = 0L
        var width = 0
        var height = 0
        runCatching {
            @Suppress("DEPRECATION")
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT),
                "${MediaStore.MediaColumns.DATA} = ?", arrayOf(path), null
            )?.use { c ->
                if (c.moveToFirst()) {
                    duration = c.long(MediaStore.Video.Media.DURATION)
                    width = c.long(MediaStore.Video.Media.WIDTH).toInt()
                    height = c.long(MediaStore.Video.Media.HEIGHT).toInt()
                }
            }
        }
        if (duration <= 0) {
            val retriever = MediaMetadataRetriever()
            runCatching {
                retriever.setDataSource(path)
                duration = getDuration(retriever)
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: width
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: height
            }
            runCatching { retriever.release() }
        }
        filter?.invoke(if (duration > 0) PARSE_OK else PARSE_BROKEN)
        val id = identity(file)
        // Each listed video gets its row in the local database, which holds its trash stamp.
        val deleteTimestamp = runCatching {
            val dao = VideoDatabaseProvider.getDatabase(context)?.videoDao()
            val row = dao?.findByVid(id)
            if (dao != null && row == null) {
                dao.insert(
                    VideoEntity(
                        id, file.name, file.path, file.lastModified(), file.length(), duration,
                        width, height, 0L, "${width}X${height}", 0L, true, 0L
                    )
                )
            }
            row?.deleteTimestamp
        }.getOrNull() ?: 0L
        return MediaVideo(
            id, Uri.fromFile(file), file.length(), file.lastModified(), file.lastModified(), file.name,
            duration, width, height, "${width}X${height}", deleteTimestamp
        )
    }

    fun parseUri2Image(context: Context, uri: Uri): MediaImage? {
        val file = File(uri.path ?: return null)
        if (!file.exists()) return null
        return MediaImage(identity(file), Uri.fromFile(file), file.lastModified(), file.name)
    }

    /** The renamed video: the file called name in the folder of the video id, or in the record folders. */
    fun findVideo(context: Context, id: Int, name: String): MediaVideo? {
        val dirs = RecordStorage.rootDirs
        val file = dirs.asSequence().mapNotNull { d ->
            File(d).listFiles()?.firstOrNull { it.nameWithoutExtension == name && it.extension.lowercase() in videoExts }
        }.firstOrNull() ?: return null
        return parseUri2Video(context, Uri.fromFile(file), null)
    }

    /** The renamed MP3, found in the app's music folder by name. */
    fun findMp3(context: Context, id: Int, name: String): MediaMp3? {
        val dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC) ?: return null
        val file = dir.listFiles()?.firstOrNull { it.nameWithoutExtension == name } ?: return null
        val retriever = MediaMetadataRetriever()
        val duration = runCatching { retriever.setDataSource(file.path); getDuration(retriever) }.getOrDefault(0L)
        runCatching { retriever.release() }
        return MediaMp3(identity(file), Uri.fromFile(file), file.length(), file.lastModified(), file.name, duration)
    }

    /** True when MediaStore holds a row for the path. */
    fun isIndexed(context: Context, path: String): Boolean = getMediaId(context, path) > 0

    fun getMediaId(context: Context, uri: Uri): Long {
        if (uri.scheme == "content") return runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        return getMediaId(context, uri.path.orEmpty())
    }

    private fun getMediaId(context: Context, path: String): Long = runCatching {
        @Suppress("DEPRECATION")
        context.contentResolver.query(
            getContentUri(path), arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA} = ?", arrayOf(path), null
        )?.use { if (it.moveToFirst()) it.getLong(0) else -1L }
    }.getOrNull() ?: -1L

    /** The MediaStore table for a file, by its mime type. */
    fun getContentUri(path: String): Uri {
        val mime = MimeTypeHelper.getMimeInfo(path).mimeType
        return when {
            mime.startsWith("image") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            mime.startsWith("audio") -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
    }

    fun getDuration(retriever: MediaMetadataRetriever): Long =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L

    /** Has the media scanner index the given files. */
    fun updateMediaStore(context: Context, paths: List<String>, mimes: List<String>) {
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), mimes.toTypedArray(), null)
    }

    /** Drops the local database row of a video that was replaced (repaired). */
    fun cleanupResources(context: Context, id: Int) {
        runCatching { VideoDatabaseProvider.getDatabase(context)?.videoDao()?.deleteByVid(id) }
    }

    /** A new file among the app's pictures (RecorderConfig.imageDir) for an edited photo, as a file uri. */
    fun genSaveUri(context: Context, fileName: String): Uri? {
        val dir = RecorderConfig.imageDir?.let { File(it) } ?: return null
        dir.mkdirs()
        return Uri.fromFile(File(dir, fileName))
    }

    /** Has the media scanner index the saved pictures (JPEGs) of these file uris. */
    fun completeMediaFiles(context: Context, uris: List<Uri>) {
        val paths = uris.mapNotNull { it.path }
        updateMediaStore(context, paths, paths.map { "image/jpeg" })
    }

    /** Registers the given files with the media store, dropping those without a duration. */
    fun completeMediaFiles(context: Context, paths: Set<String>) {
        scope.launch { paths.completePendingFiles(context) }
    }

    /**
     * Deletes media the app may no longer own. On Android 11 and later one system delete request
     * covers the list; before that each file goes directly.
     */
    fun deleteListAboveR(context: Context, uris: List<Uri>, type: MediaType, callback: WriteMediaFileCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            scope.deleteListAboveR(context, uris, callback)
        } else {
            uris.forEach { uri -> MediaOperateImpl.delete(context, uri, 0, type, callback) }
        }
    }
}
