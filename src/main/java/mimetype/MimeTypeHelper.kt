/*
 * Derives a lowercase extension from a path and its mime type, from the system map or a small
 * fallback table.
 */
package mimetype

import android.webkit.MimeTypeMap

/** The mime type of a media file, from its extension. */
object MimeTypeHelper {

    data class MimeInfo(val extension: String, val mimeType: String)

    @JvmStatic
    fun getMimeInfo(path: String?): MimeInfo {
        /**
         * /a/Clip.MP4 gives mp4; only the last segment is searched, so dots in folder names are
         * ignored.
         */
        val ext = path.orEmpty().substringAfterLast('/').substringAfterLast('.', "").lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: when (ext) {
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            "gif" -> "image/gif"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            else -> "*/*"
        }
        return MimeInfo(ext, mime)
    }
}
