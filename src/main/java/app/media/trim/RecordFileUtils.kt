/*
 * Builds output locations for recordings: a pending media URI from SaveOptions, timestamped file
 * names, and directories under the Movies or Music storage or the app's files directory.
 * getTempDirectory and createSaveFilePath build on getStorageDirectory, and createSaveFilePath
 * creates the temp folder before returning a path in it.
 */
package app.media.trim

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.synerix.android.recorder.base.StorageDirs
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import media.save.SaveOptions
import storage.util.StorageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RecordFileUtils {

    /**
     * A null context throws at the !! when the options are built.
     */
    @JvmStatic
    fun createOutputUri(context: Context?, fileName: String): Uri {
        // TextUtils.isEmpty treats null and "" alike; both fall back to a timestamped name with
        // the edited prefix and mp4 suffix.
        val tempName = if (TextUtils.isEmpty(fileName)) {
            buildTimestampFileName("demo_recorder_edited_", "mp4")
        } else {
            fileName
        }
        val options = SaveOptions.Builder().apply {
            this.context = context!!
            setFileName(tempName)
            // The media item is created as pending under the relative path screenRecorder0, and
            // internal or external storage is chosen from the app preference.
            isPending = true
            relativePath = "screenRecorder0"
            setExternalPublicDir(StorageDirs.EXTERNAL_PUBLIC_DIR)
            internalStorage = AppPrefs.isInternalStorage()
        }.build()
        return MediaOperateImpl.createMediaUri(options)
    }


    /**
     * filePrefix 为空时，生成格式：
     * ddMMyyyy_HHmmss.fileSuffix
     * ddMMyyyy_HHmmss为当前系统时间
     *
     * 否则生成格式:
     * filePrefix+ddMMyyyy_HHmmss.fileSuffix
     */
    @JvmStatic
    fun buildTimestampFileName(
        filePrefix: String?,
        fileSuffix: String?
    ): String {
        val timestamp = SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(Date())
        // A null suffix is added as the text "null", since string concatenation is used.
        val name = timestamp + "." + fileSuffix
        return if (TextUtils.isEmpty(filePrefix)) {
            name
        } else {
            filePrefix + name
        }
    }

    /**
     * Two calls within the same second return the same path because the name only has second
     * precision.
     */
    @JvmStatic
    fun createSaveFilePath(
        context: Context
    ): String {
        val tmpDir: String = getTempDirectory(context)
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val time = dateFormat.format(date)
        val dir = File(tmpDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return tmpDir + File.separator + time + "_save.mp4"
    }


    /**
     * Movies and Music map to the shared directories; any other type becomes a subfolder of the
     * app files directory, created here, and a null or empty type returns the files directory
     * itself.
     */
    @JvmStatic
    fun getStorageDirectory(context: Context, storageType: String?): String {
        var dirPath: String
        val commonDir = when (storageType) {
            Environment.DIRECTORY_MOVIES -> {
                StorageUtils.moviesDir
            }
            Environment.DIRECTORY_MUSIC -> {
                StorageUtils.musicDir
            }
            else -> null
        }
        // If the mapped shared directory is null, the type is used as a subfolder of the files
        // directory instead.
        if (commonDir != null) {
            dirPath = commonDir.absolutePath
        } else {
            dirPath =
                context.filesDir.absolutePath
            if (!TextUtils.isEmpty(storageType)) {
                if (!TextUtils.isEmpty(dirPath)) {
                    dirPath += File.separator + storageType
                    val file = File(dirPath)
                    file.mkdirs()
                }
            }
        }
        return dirPath
    }


    /**
     * 位于 Movies 存储目录下的 save/temp
     */
    @JvmStatic
    fun getTempDirectory(context: Context): String {
        // The temp path is not created here; createSaveFilePath creates it before use.
        return getStorageDirectory(
            context,
            Environment.DIRECTORY_MOVIES
        ) + "/save/temp"
    }
}
