/*
 * Reports storage capacity and file sizes in kilobytes and checks whether a Uri points at readable
 * media of useful size. The space queries create the folder first so StatFs has a path to read,
 * and they report any failure to Crashlytics and return -1. The external folder fields stay null
 * until cacheExternalDirs has run. File Uris are checked through FileUtils.uriToFile, while
 * content Uris are checked by opening a read descriptor.
 */
package storage.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.webkit.URLUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileNotFoundException
import files.FileUtils

object StorageUtils {
    @JvmStatic
    fun getTotalSpaceKb(file: File) = try {
        // If the folder cannot be created, StatFs throws and the catch returns -1.
        if (!File(file.path).exists())
            File(file.path).mkdirs()
        StatFs(file.path).run {
            blockCountLong * blockSizeLong / 1024
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        -1L
    }

    @JvmStatic
    fun getAvailableSpaceKb(file: File) = try {
        //minus means failed
        if (!File(file.path).exists())
            File(file.path).mkdirs()
        // Counts only the blocks available to the app, so the result never exceeds the total from
        // getTotalSpaceKb for the same path.
        StatFs(file.path).run {
            availableBlocksLong * blockSizeLong / 1024
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        -1L
    }

    @JvmStatic
    fun getFileSizeKb(context: Context, uri: Uri) = try {
        // A null descriptor counts as size 0, and sizes under 1024 bytes round down to 0 KB; any
        // exception also gives 0 here, not the -1 used by the space queries.
        val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
        val rs = (descriptor?.statSize ?: 0L) / 1024L
        descriptor?.close()
        rs
    } catch (_: Exception) {
        0L
    }

    /** A folder for recordings in place of the external storage directory; null by default. */
    @JvmStatic
    var storageRoot: File? = null

    /** The app's external folders, looked up once at start (null while shared storage is unavailable). */
    @Volatile
    var externalFilesDir: File? = null

    @Volatile
    var moviesDir: File? = null

    @Volatile
    var musicDir: File? = null

    @Volatile
    var externalCacheDir: File? = null

    /** Looks the app's external folders up; disk access, so it runs off the main thread. */
    fun cacheExternalDirs(context: Context) {
        externalFilesDir = context.getExternalFilesDir(null)
        moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        externalCacheDir = context.externalCacheDir
    }

    @JvmStatic
    fun getStorageRoot(context: Context): File = context.run {
        // The shared external storage root is used only when storageRoot is null.
        storageRoot ?: Environment.getExternalStorageDirectory()//dir could be not available
    }

    @JvmStatic
    fun getExternalMediaDir(context: Context): File? = run {
        runCatching {
            // Media folders under the primary external storage path are dropped, so only folders
            // on other volumes remain; the first of those is returned, or null if there are none.
            val _path = Environment.getExternalStorageDirectory().absolutePath
            val filtered = context.externalMediaDirs?.filterNotNull()?.filterNot {
                /**@example "/storage/emulated/0/Android/media/com.example/" */
                it.absolutePath.contains(_path)
            }
            if (filtered.isNullOrEmpty()) null
            else filtered.first()
        }.getOrElse { t: Throwable ->
            FirebaseCrashlytics.getInstance().recordException(t)
            // A failure is reported and then treated the same as finding no other volume.
            null
        }
    }

    /**validation over null, also zero size*/
    @JvmStatic
    fun isUriReadable(context: Context, uri: Uri?): Boolean {
        return if (uri == null) false
        else try {
            if (URLUtil.isFileUrl(uri.toString())) {
                FileUtils.uriToFile(uri).let { it.exists() && it.length() > 0 }
            } else {
                //content:// uri, may throw
                val descriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: return false
                // Opening the Uri is the whole test, so the descriptor is closed straight away.
                descriptor.close()
                true
            }
        } catch (e: FileNotFoundException) {
            // A missing file, a denied permission or any other exception all make the Uri count as
            // unreadable.
            return false
        } catch (e: SecurityException) {
            return false
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isMediaLargeEnough(context: Context, uri: Uri? = null): Boolean {
        if (uri == null) return false
        try {
            // Works like isUriReadable but with a 1024-byte floor: a file Uri needs more than 1024
            // bytes while a content Uri needs at least 1024, so a 1024-byte item passes only as a
            // content Uri.
            return if (URLUtil.isFileUrl("$uri")) FileUtils.uriToFile(uri).let { it.exists() && it.length() > 1024 }
            else context.contentResolver.openFileDescriptor(uri, "r")?.use {
                (it.statSize >= 1024)
            } ?: false
        } catch (e: Exception) {
        }
        // Reached only after an exception above, so any failure counts as too small.
        return false
    }
}
