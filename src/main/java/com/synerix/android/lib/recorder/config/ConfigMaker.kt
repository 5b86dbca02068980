/*
 * Groups stateless top-level helpers for a screen recorder: log tag prefixes, runtime and overlay
 * permission checks, 16-bit PCM audio processing, two dialogs, a storage analytics event, a
 * billing log string and an MP4 atom type reader. No state is shared between them. In the audio
 * path, mixAudioPcm decodes both inputs through bytesToShorts, mixes them, and re-encodes the
 * result as little-endian bytes, the same layout adjustVolume reads and writes. The permission
 * helpers build on hasPermissions, except the overlay check, which asks the system directly.
 */
package com.synerix.android.lib.recorder.config

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingResult
import com.synerix.android.common.lib.util.osVersionCode
import com.synerix.android.lib.recorder.contract.RecordState
import core.app.common.media.recorder.permission.FloatWinPermissionUtils
import com.synerix.android.recorder.base.RecLogger as LogUtil
import analytics.Analytics
import appinfo.AppInfo
import core.app.common.shared.util.databinding.DialogFloatWindowPermissionDescBinding
import core.app.common.shared.util.databinding.DialogWhatNewBinding
import okhttp3.CacheControl
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Log tag helpers
 */

fun mainTag(module: String): String {
    return "MAIN_$module"
}

/**
 * Each tag helper only prefixes the module name, for example editVideoTag("Trim") gives
 * "EDIT_VIDEO_Trim".
 */
fun editVideoTag(module: String): String {
    return "EDIT_VIDEO_$module"
}

fun faceCamTag(module: String): String {
    return "FACECAM_$module"
}

fun permissionTag(module: String): String {
    return "PERMISSION_$module"
}

fun appTag(module: String): String {
    return "APP_$module"
}

fun recordTag(module: String): String {
    return "RECORD_$module"
}

fun floatWinTag(module: String): String {
    return "FLOATWIN_$module"
}

/**
 * The result depends on the declaration order of RecordState, because it matches ordinals rather
 * than named constants. Reordering or inserting enum entries silently changes which states count
 * as active.
 */
@Synchronized
fun RecordState.isActiveState(): Boolean {
    // Ordinals of the states that count as inactive
    return when (ordinal) {
        0, 1, 2, 3, 8, 9 -> false
        else -> true
    }
}

fun RecordState.isCountingDownOrChecking(): Boolean {
    return this == RecordState.Countdown || this == RecordState.CheckMic
}

fun Context.hasCameraPermission(): Boolean {
    return hasPermissions(Manifest.permission.CAMERA)
}

fun Context.hasRecordAudioPermission(): Boolean {
    return hasPermissions(Manifest.permission.RECORD_AUDIO)
}

/**
 * Above Q, only read access is required; on Q and below, both write and read must be granted.
 */
fun Context.hasStoragePermission(): Boolean {
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
        hasPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
}

/**
 * Below M, five vendor branches ask AppOpsManager.checkOp reflectively for the calling uid and
 * package. Each returns true only when the result is MODE_ALLOWED, and returns false if reflection
 * or the call throws. Devices of any other vendor below M are treated as allowed. From M on,
 * Settings.canDrawOverlays decides.
 */
fun Context.hasOverlayPermission(): Boolean {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        when {
            FloatWinPermissionUtils.isMiui() -> { // MIUI
                val ops = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val c: Class<*> = AppOpsManager::class.java
                    val m = c.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    ) //AppOpsManager.OP_SYSTEM_ALERT_WINDOW is 24.
                    return m.invoke(
                        ops,
                        24,
                        Binder.getCallingUid(),
                        packageName
                    ) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    LogUtil.log("MiuiUtils") { Log.getStackTraceString(e) }
                }
                return false
            }
            FloatWinPermissionUtils.isMeizu() -> { // MEIZU
                val ops = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val c: Class<*> = AppOpsManager::class.java
                    val m = c.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    ) //AppOpsManager.OP_SYSTEM_ALERT_WINDOW is 24.
                    return m.invoke(
                        ops,
                        24,
                        Binder.getCallingUid(),
                        packageName
                    ) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    LogUtil.log("MeizuUtils") { Log.getStackTraceString(e) }
                }
                return false
            }
            FloatWinPermissionUtils.isManufacturer("HUAWEI") -> { // HUAWEI
                val ops = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val c: Class<*> = AppOpsManager::class.java
                    val m = c.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    ) //AppOpsManager.OP_SYSTEM_ALERT_WINDOW is 24.
                    return m.invoke(
                        ops,
                        24,
                        Binder.getCallingUid(),
                        packageName
                    ) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    LogUtil.log("HuaweiUtils") { Log.getStackTraceString(e) }
                }
                return false
            }
            FloatWinPermissionUtils.isQiku() -> { // QIHU360
                val ops = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val c: Class<*> = AppOpsManager::class.java
                    val m = c.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    ) //AppOpsManager.OP_SYSTEM_ALERT_WINDOW is 24.
                    return m.invoke(
                        ops,
                        24,
                        Binder.getCallingUid(),
                        packageName
                    ) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    LogUtil.log("QikuUtils") { Log.getStackTraceString(e) }
                }
                return false
            }
            FloatWinPermissionUtils.isOppo() -> { // ColorOS
                val ops = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val c: Class<*> = AppOpsManager::class.java
                    val m = c.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    ) //AppOpsManager.OP_SYSTEM_ALERT_WINDOW is 24.
                    return m.invoke(
                        ops,
                        24,
                        Binder.getCallingUid(),
                        packageName
                    ) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    LogUtil.log("OppoUtils") { Log.getStackTraceString(e) }
                }
                return false
            }
            else -> true
        }
    } else {
        Settings.canDrawOverlays(this)
    }
}

/**
 * Opens the Meizu security screen for this package. If starting it throws, it falls back to the
 * common settings screen. A failure there is only logged, so the function never throws to its
 * caller.
 */
fun openMeizuPermissionSettings(context: Context, requestCode: Int) {
    try {
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        FloatWinPermissionUtils.startActivitySafely(context, intent, requestCode)
    } catch (e: Exception) {
        try {
            LogUtil.log("MeizuUtils") { Log.getStackTraceString(e) }
            FloatWinPermissionUtils.openCommonSettings(context, requestCode)
        } catch (e2: Exception) {
            LogUtil.log("MeizuUtils") { Log.getStackTraceString(e2) }
        }
    }
}

/**
 * A permission blocks the result only when the check returns PERMISSION_DENIED. Null or empty
 * entries are skipped, so an empty or all-null argument list yields true.
 */
fun Context.hasPermissions(vararg permissions: String?): Boolean {
    for (permission in permissions) {
        if (!permission.isNullOrEmpty()) {
            if (e.k.a.k(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
    }
    return true
}

fun Context.areNotificationsEnabled(): Boolean {
    return e.k.c.w(this).a()
}

/**
 * Returns the header value text rather than a CacheControl object. 360 days allow stale responses
 * up to 31,104,000 seconds old.
 */
fun CacheControl.Builder.buildMaxStaleCacheControl(): String {
    return maxStale(360, TimeUnit.DAYS).build().toString()
}

/**
 * Decodes little-endian 16-bit samples: the bytes 0x34, 0x12 become 0x1234. An odd trailing byte
 * is dropped, because the result holds size / 2 shorts.
 */
fun ByteArray.bytesToShorts(): ShortArray {
    val shorts = ShortArray(this.size / 2)
    for (i in shorts.indices) {
        val a = this[i * 2].toInt() and 0xff
        val b = this[i * 2 + 1].toInt() and 0xFF shl 8
        shorts[i] = (a or b).toShort()
    }
    return shorts
}

/**
 * Scales samples in place and returns the same array, so callers see the input modified. A volume
 * of exactly 1.0 or a null array returns at once. Any sampleBytes other than 1 or 2 leaves the
 * data unchanged.
 */
fun ByteArray?.adjustVolume(volume: Float, sampleBytes: Int): ByteArray? {
    if (volume == 1.0f || this == null) {
        return this
    }
    if (sampleBytes == 1) {
        var i = 0
        while (i < size) {
            this[i] = (this[i] * volume).toInt().toByte()
            i++
        }
    } else if (sampleBytes == 2) {
        // Each 16-bit little-endian sample is decoded, scaled and written back in the same byte
        // order. For example, 1000 at volume 0.5 becomes 500, stored as 0xF4, 0x01.
        var i = 0
        while (i < size) {
            val a = this[i].toInt() and 0xff
            val b = this[i + 1].toInt() and 0xff shl 8
            val sample = (((a or b).toShort()) * volume).toInt().toShort()
            this[i] = (sample.toInt() and 0xff).toByte()
            this[i + 1] = ((sample.toInt() and 0xff00) shr 8).toByte()
            i += sampleBytes
        }
    }
    return this
}

/**
 * Mixes two little-endian 16-bit PCM buffers sample by sample. The output is as long as the longer
 * input, two bytes per sample.
 */
fun ByteArray.mixAudioPcm(rightPcm: ByteArray): ByteArray {
    val leftShorts: ShortArray = this.bytesToShorts()
    val rightShorts: ShortArray = rightPcm.bytesToShorts()
    val realSize = min(leftShorts.size, rightShorts.size)
    val maxSize = max(leftShorts.size, rightShorts.size)
    val rstShorts = ShortArray(maxSize)
    for (i in 0 until realSize) {
        val leftS = leftShorts[i]
        val rightS = rightShorts[i]
        // Uses a + b - a*b/32767 when the samples are not both negative, and a + b + a*b/32767
        // when both are. For example, 16384 and 16384 give 32768 - 8192.25, truncated to 24575.
        // Two values of -16384 give -24575, and 16384 with -16384 gives 8192.
        rstShorts[i] = if (leftS < 0 && rightS < 0) {
            // both negative
            (leftS + rightS - (leftS * rightS.toDouble() / -(2.0.pow(15) - 1))).toInt().toShort()
        } else {
            // any other sign combination
            (leftS + rightS - (leftS * rightS.toDouble() / (2.0.pow(15) - 1))).toInt().toShort()
        }
    }
    if (realSize != maxSize) {
        for (j in realSize until maxSize) { // copy the tail of the longer input
            // Past the shorter input there is nothing to mix with, so samples of the longer input
            // are copied unchanged.
            rstShorts[j] = if (leftShorts.size > realSize) leftShorts[j] else rightShorts[j]
        }
    }
    val bytes = ByteArray(maxSize * 2)
    for (i in 0 until maxSize) {
        // little-endian: low byte first
        bytes[i * 2] = (rstShorts[i].toInt() and 0xff).toByte()
        bytes[i * 2 + 1] = ((rstShorts[i].toInt() and 0xff00) shr 8).toByte()
    }
    return bytes
}

/**
 * Returns the shorter side of the current display in pixels, whatever the orientation.
 */
fun getScreenMinSize(context: Context): Int {
    val dm = context.resources.displayMetrics
    return min(dm.widthPixels, dm.heightPixels)
}


/**
 * Does nothing if the activity is finishing. The open button runs doPermission before dismissing;
 * cancel, back or an outside touch only dismisses.
 */
fun showFloatWindowPermissionDialog(context: FragmentActivity, doPermission: () -> Unit) {
    if (context.isFinishing) {
        return
    }
    val v = DataBindingUtil.inflate<DialogFloatWindowPermissionDescBinding>(
        LayoutInflater.from(context), R.layout.dialog_float_window_permission_desc, null, false
    )
    val builder = AlertDialog.Builder(context)
    builder.setView(v.root)
    val make = builder.d()
    make.setCancelable(true)
    make.setCanceledOnTouchOutside(true)
    v.tvFloatPermissionOpen.setOnClickListener {
        doPermission.invoke()
        make.dismiss()
    }
    v.tvFloatPermissionCancel.setOnClickListener {
        make.dismiss()
    }
}

/**
 * Does nothing if the activity is finishing. onCancel is attached as a dismiss listener, so it
 * runs on every dismissal, including the OK button, back and outside touches.
 */
fun showWhatsNewDialog(context: FragmentActivity, onCancel: (() -> Unit)?) {
    if (context.isFinishing) {
        return
    }
    val binding = DataBindingUtil.inflate<DialogWhatNewBinding>(
        LayoutInflater.from(context), R.layout.dialog_what_new, null, false
    )
    val builder = AlertDialog.Builder(context)
    builder.setView(binding.root)
    val dialog = builder.d()
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)

    if (AppInfo.isLite) {
        binding.contentWhatNew.setText(R.string.vidma_version_content_lite_what_new)
    } else {
        binding.contentWhatNew.setText(R.string.vidma_version_content_lite_what_new)
    }

    dialog.setOnDismissListener {
        onCancel?.invoke()
    }

    binding.tvBtnOk.setOnClickListener {
        dialog.dismiss()
    }
}

fun reportRemainingSpace(
    remainingSpace: Long
) {
    // Integer division counts whole 100 MiB blocks, then multiplies by 100. The result is clamped
    // to 100 when below 100, and becomes 1024 when above 1000. For example, 300 MiB reports 300,
    // 50 MiB reports 100, and 5 GiB (51 blocks, 5100) reports 1024.
    val rem = (remainingSpace / (100L * 1024 * 1024) * 100L).run {
        when {
            this > 1000L -> 1024L
            this < 100L -> 100L
            else -> this
        }
    }
    Analytics.onEvent("r_3_2record_start_remaining_space") {
        putLong("volume", rem)
    }
}

/**
 * True only when FloatWinPermissionUtils.isOppo holds and osVersionCode lies between M and N_MR1
 * inclusive.
 */
fun isLegacyOsVersion(): Boolean {
    val res =
        if (FloatWinPermissionUtils.isOppo() && osVersionCode >= Build.VERSION_CODES.M && osVersionCode <= Build.VERSION_CODES.N_MR1) {
            // 6.0 and 7.0 - 7.1
            true
        } else {
            false
        }
    return res
}

/**
 * Formats "code-name-debugMessage", for example "7-ITEM_ALREADY_OWNED-" followed by the message.
 * Unknown codes repeat the number in place of the name, as in "12-12-" followed by the message.
 */
fun BillingResult.toLogString(): String {
    val codeName = when (responseCode) {
        -3 -> "SERVICE_TIMEOUT"
        -2 -> "FEATURE_NOT_SUPPORTED"
        -1 -> "SERVICE_DISCONNECTED"
        0 -> "OK"
        1 -> "USER_CANCELED"
        2 -> "SERVICE_UNAVAILABLE"
        3 -> "BILLING_UNAVAILABLE"
        4 -> "ITEM_UNAVAILABLE"
        5 -> "DEVELOPER_ERROR"
        6 -> "ERROR"
        7 -> "ITEM_ALREADY_OWNED"
        8 -> "ITEM_NOT_OWNED"
        else -> responseCode.toString()
    }
    return "$responseCode-$codeName-$debugMessage"
}

// Reads the four-byte box type of an MP4 atom
@Throws(IOException::class)
fun readAtomType(file: RandomAccessFile): String {
    // Consumes four bytes and so advances the file pointer by four. At end of file, read returns
    // -1, so a short read never matches and falls through to the empty result.
    val first = file.read()
    val second = file.read()
    val third = file.read()
    val fourth = file.read()
    if (first == 102 && second == 116 && third == 121 && fourth == 112) {
        return "ftyp"
    }
    if (first == 102 && second == 114 && third == 101 && fourth == 101) {
        return "free"
    }
    if (first == 109 && second == 111 && third == 111 && fourth == 118) {
        return "moov"
    }
    if (first == 109 && second == 100 && third == 97 && fourth == 116) {
        return "mdat"
    }
    // Any type other than the four recognised ones returns an empty string, so callers cannot tell
    // an unknown atom from a truncated file.
    return ""
}
