package storage.util

/** The media file types that the app saves, by extension and by mime type. */
object MimeTypes {
    class FileType(val fileType: Int, val mimeType: String)

    /** Audio types are 1 to 13, images 31 to 36, videos 21 to 30. */
    val fileTypeMap = mapOf("audio/mpeg" to 1, "audio/mp4" to 2, "video/mp4" to 21, "image/gif" to 32, "image/jpeg" to 31, "image/png" to 33)
    private val extensions = mapOf("mp3" to "audio/mpeg", "m4a" to "audio/mp4", "mp4" to "video/mp4", "gif" to "image/gif", "jpg" to "image/jpeg", "png" to "image/png")

    fun getFileType(name: String): FileType? =
        extensions[name.substringAfterLast('.', "").lowercase()]?.let { FileType(fileTypeMap.getValue(it), it) }

    fun isVideoFileType(fileType: Int) = fileType in 21..30
}
