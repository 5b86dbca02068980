package tools

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import com.synerix.android.lib.media.MediaNative
import com.synerix.android.lib.media.info.AVInfo
import java.io.File
import java.util.Locale

/** Media helpers: time text, path checks, and a file's media info through the native decoder. */
object MediaUtils {
    /** 65_432 ms gives "01:05.432". */
    @JvmStatic
    fun formatTime(ms: Long): String = String.format(Locale.US, "%02d:%02d.%03d", ms / 60000, ms / 1000 % 60, ms % 1000)

    @JvmStatic
    fun isPathValid(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun openAssetDescriptor(context: Context?, uri: Uri): AssetFileDescriptor? =
        runCatching { context?.contentResolver?.openAssetFileDescriptor(uri, "r") }.getOrNull()

    @JvmStatic
    fun loadInfo(context: Context?, uri: Uri?, info: AVInfo) = loadAvInfo(context, uri, info)

    /** Fills info from the file at uri (by path for file uris); false when it cannot be read. */
    @JvmStatic
    fun loadAvInfo(context: Context?, uri: Uri?, info: AVInfo): Boolean {
        uri ?: return false
        if (uri.scheme == "file") return MediaNative.avInfo(uri.path, info, 0)
        return openAssetDescriptor(context, uri)?.use { MediaNative.avInfoByFd(it.fileDescriptor, info) } ?: false
    }
}
