/*
 * File and size helpers: a temp PNG file in app storage, readable sizes in 1024 or 1000 steps,
 * process bitness, and the free or total space of the chosen save location. The two size
 * formatters only pick a divider, a number of decimal places and a unit, and formatSize does the
 * math.
 */
package com.synerix.android.recorder.base

import android.content.Context
import android.os.Build
import android.os.Process
import appcontext.AppContextHolder
import com.synerix.android.recorder.base.app.AppPrefs
import storage.util.StorageUtils as StorageDirUtils
import text.StringBuilders as LogFormatter
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode

object StorageUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun createTempStickerFile(): Pair<Boolean, File> {
        val storageDir = AppContextHolder.context.filesDir.path
        val parentDirName = LogFormatter.join(storageDir, File.separator, "tempSticker")
        val dir = File(parentDirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // A nanoTime name is unlikely to clash. An old file at the same path is deleted first, and
        // the Boolean returned is createNewFile's result.
        val file = File(
            parentDirName + File.separator + System.nanoTime() + ".png"
        )
        if (file.exists()) {
            file.delete()
        }
        return file.createNewFile() to file
    }

    @JvmStatic
    fun formatBinarySize(size: Long): String {
        return when {
            size >= 1024 * 1024 * 1024 -> formatSize(
                1024 * 1024 * 1024,
                2,
                "G",
                size
            )
            size >= 1024 * 1024 -> formatSize(
                1024 * 1024,
                1,
                "M",
                size
            )
            // KB shows no decimals and truncates: 1536 bytes gives 1.5, shown as 1KB.
            size >= 1024 -> formatSize(1024, 0, "KB", size)
            // Negative sizes land here too, so -5 gives -5B.
            size < 1024 -> "${size}B"
            else -> ""
        }
    }

    @JvmStatic
    fun formatDecimalSize(size: Long): String {
        return when {
            size >= 1000 * 1000 * 1000 -> formatSize(
                1000 * 1000 * 1000,
                2,
                "G",
                size
            )
            size >= 1000 * 1000 -> formatSize(
                1000 * 1000,
                1,
                "M",
                size
            )
            size >= 1000 -> formatSize(1000, 0, "KB", size)
            size < 1000 -> "${size}B"
            else -> ""
        }
    }

    @JvmStatic
    fun formatSize(divider: Int, precise: Int, unit: String, size: Long): String {
        val req = size.toDouble() / divider.toDouble()
        return if (precise > 0) {
            "${BigDecimal(req).setScale(precise, RoundingMode.HALF_UP).toDouble()}${unit}"
        } else {
            "${req.toLong()}${unit}"
        }
    }

    /**
     * Process.is64Bit needs API 23, so older releases always report 32.
     */
    @JvmStatic
    val processBitness: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit()) 64 else 32

    @JvmField
    var cachedSize: Long = 0L

    @JvmStatic
    fun isPreferenceEnabled(): Boolean = AppPrefs.isFirstLaunchToday()

    @JvmStatic
    fun getAvailableStorage(ctx: Context): Long {
        // Internal storage uses the storage root. Otherwise the external media dir is used, or the
        // root when that dir is null.
        val saveRoot = if (AppPrefs.isInternalStorage()) {
            StorageDirUtils.getStorageRoot(ctx)
        } else {
            StorageDirUtils.getExternalMediaDir(ctx) ?: StorageDirUtils.getStorageRoot(ctx)
        }
        // The value comes back in whatever unit getAvailableSpaceKb uses.
        return StorageDirUtils.getAvailableSpaceKb(saveRoot)
    }

    @JvmStatic
    fun getTotalStorage(ctx: Context): Long {
        val saveRoot = if (AppPrefs.isInternalStorage()) {
            StorageDirUtils.getStorageRoot(ctx)
        } else {
            StorageDirUtils.getExternalMediaDir(ctx) ?: StorageDirUtils.getStorageRoot(ctx)
        }
        return StorageDirUtils.getTotalSpaceKb(saveRoot)
    }
}
