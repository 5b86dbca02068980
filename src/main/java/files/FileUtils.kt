package files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Files named by uri: file:// uris are paths, content:// uris go through the content resolver. */
object FileUtils {

    @JvmStatic
    fun uriToFile(uri: Uri): File = File(requireNotNull(uri.path) { "no path in $uri" })

    /** True when the file behind the uri can be opened. */
    @JvmStatic
    fun exists(context: Context, uri: Uri): Boolean {
        return try {
            if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) {
                uriToFile(uri).exists()
            } else {
                context.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
            }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun uriExists(context: Context, uri: Uri): Boolean = exists(context, uri)

    /** The file path behind the uri, or null when the media store does not know one. */
    @JvmStatic
    fun resolvePath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) return uri.path
        return try {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: Exception) {
            null
        }
    }

    /** Deletes the video file behind the uri; true when it is gone. */
    @JvmStatic
    fun deleteVideoFile(context: Context, uri: Uri): Boolean {
        return try {
            if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) {
                uriToFile(uri).delete()
            } else {
                context.contentResolver.delete(uri, null, null) > 0
            }
        } catch (e: Exception) {
            false
        }
    }
}
