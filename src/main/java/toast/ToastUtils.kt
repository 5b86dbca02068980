package toast

import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Toast
import java.io.File

/**
 * Shows toasts. A toast whose window can no longer be added (its activity gone, or the system
 * refusing the token) is dropped with a log line instead of crashing the caller.
 */
object ToastUtils {

    @JvmStatic
    fun show(toast: Toast) = toast.showSafely()

    @JvmStatic
    fun showSafely(toast: Toast) = toast.showSafely()

    @JvmStatic
    fun showToast(toast: Toast) = toast.showSafely()

    /** Where recordings are stored when one is chosen; null for the external storage root. */
    @Volatile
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
}

fun Toast.showSafely() {
    try {
        show()
    } catch (e: RuntimeException) {
        Log.w("ToastUtils", "toast not shown", e)
    }
}

fun Toast.showToast() = showSafely()
