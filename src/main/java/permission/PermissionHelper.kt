/*
 * Checks and requests the app's runtime permissions, choosing by API level which storage
 * permission counts. Most public methods are aliases that delegate to one another, so each
 * question ends in one ContextCompat.checkSelfPermission call through granted. The storage
 * permission is worked out again on every access, and the class keeps no state of its own.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks and requests of the recorder and the editor. */
object PermissionHelper {

    /** Storage: read media video on 33+, read external storage on 30-32, write below. */
    private val storagePermission: String
        get() = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_VIDEO
            // The branches are tried from the top, so this one only sees API 30 to 32; API 29 and
            // below falls through to the write permission.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> Manifest.permission.READ_EXTERNAL_STORAGE
            else -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

    /**
     * Returns the raw PackageManager code, PERMISSION_GRANTED or PERMISSION_DENIED, not a Boolean.
     */
    @JvmStatic
    fun check(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)

    /**
     * Same answer as check, under another name.
     */
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int = check(context, permission)

    /**
     * Every has-check in this object comes down to this comparison.
     */
    private fun granted(context: Context, permission: String): Boolean =
        check(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Despite its name, this one-argument check answers for audio files only: on API 33+ it looks
     * at READ_MEDIA_AUDIO alone.
     */
    @JvmStatic
    fun check(context: Context): Boolean = hasAudioStoragePermission(context)

    /**
     * Uses whichever storage permission the device's API level calls for at the moment of the
     * call.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean = granted(context, storagePermission)

    /** Audio files: read media audio on 33+, else the storage permission. */
    @JvmStatic
    fun hasAudioStoragePermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            granted(context, Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            hasStoragePermission(context)
        }

    /** Videos and images: both read media permissions on 33+, else the storage permission. */
    @JvmStatic
    fun hasMediaPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Both must be granted: with only videos allowed, this returns false.
            granted(context, Manifest.permission.READ_MEDIA_VIDEO) &&
                granted(context, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            hasStoragePermission(context)
        }

    /**
     * Gives the same answer as hasMediaPermission and checks nothing more.
     */
    @JvmStatic
    fun hasFullMediaAccess(context: Context): Boolean = hasMediaPermission(context)

    @JvmStatic
    fun hasCameraPermission(context: Context): Boolean =
        granted(context, Manifest.permission.CAMERA)

    @JvmStatic
    fun hasRecordAudioPermission(context: Context): Boolean =
        granted(context, Manifest.permission.RECORD_AUDIO)

    /**
     * This means the microphone, not access to audio files.
     */
    @JvmStatic
    fun hasAudioPermission(context: Context): Boolean = hasRecordAudioPermission(context)

    /**
     * Overlay drawing is a special access read from Settings; nothing in this object requests it.
     */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean = canDrawOverlays(context)

    /**
     * False also when the user has turned the app's notifications off in the system settings.
     */
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean = areNotificationsEnabled(context)

    /** What recording needs besides the overlay: storage and the microphone. */
    @JvmStatic
    fun hasRequiredPermissions(context: Context): Boolean =
        hasStoragePermission(context) && hasRecordAudioPermission(context)

    /**
     * Only asks about the storage permission for this API level.
     */
    @JvmStatic
    fun shouldShowRationale(activity: Activity): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, storagePermission)

    @JvmStatic
    fun shouldShowStorageRationale(activity: Activity): Boolean = shouldShowRationale(activity)

    /**
     * Null when the context gives no folder for this type.
     */
    @JvmStatic
    /** The app's own folder of this type (Environment.DIRECTORY_MOVIES, ...), as a path. */
    fun getDirectoryPath(context: Context, type: String): String? = context.getExternalFilesDir(type)?.path

    /**
     * Asks only for the one storage permission; the answer arrives in the activity's
     * onRequestPermissionsResult under requestCode.
     */
    fun requestStoragePermissions(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(storagePermission), requestCode)
    }
}
