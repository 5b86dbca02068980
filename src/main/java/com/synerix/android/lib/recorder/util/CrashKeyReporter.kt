/*
 * Attaches device, permission and storage details to Crashlytics before recording a non-fatal
 * exception. ExceptionObserver receives throwables, sets a per-install UUID key, calls
 * setCrashKeys for permission and device keys, adds storage keys, and records the exception last.
 * exceptionLiveData is only a nullable holder, and nothing in this object posts to it or attaches
 * the observer.
 */
package com.synerix.android.lib.recorder.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.areNotificationsEnabled
import com.synerix.android.lib.recorder.ui.controller.checkRecordAudioOp
import com.synerix.android.lib.recorder.ui.controller.hasAllPermissions
import permission.PermissionHelper.hasMediaPermission
import permission.PermissionHelper.hasOverlayPermission
import permission.PermissionHelper.hasRecordAudioPermission
import com.synerix.android.recorder.base.StorageUtils
import com.synerix.android.recorder.base.app.AppPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.UUID
import androidx.core.content.ContextCompat

object CrashKeyReporter {

    /**
     * Starts null; a caller must assign it and observe it with an ExceptionObserver before any
     * exception reaches Crashlytics through this path.
     */
    var exceptionLiveData: MutableLiveData<Throwable>? = null

    class ExceptionObserver(val context: Context) : Observer<Throwable?> {
        override fun onChanged(t: Throwable?) {
            // 上报CrashKey
            t?.run {
                // A null emission skips the whole block. A missing pref and an empty string both
                // count as absent. The UUID is generated and stored on the first report and reused
                // afterwards, so every report from one install carries the same key.
                val uId = AppPrefs.getAppPrefs().getString("firebase_uuid", "") ?: ""
                val key = if (TextUtils.isEmpty(uId)) {
                    UUID.randomUUID().toString().also {
                        AppPrefs.setString("firebase_uuid", it)
                    }
                } else {
                    uId
                }
                FirebaseCrashlytics.getInstance().setCustomKey("firebase_uid_key", key)
                // Runs on every reported exception, so the permission keys show the state at the
                // moment of that exception.
                setCrashKeys(context)
                FirebaseCrashlytics.getInstance()
                    .setCustomKey(
                        "sdcardState",
                        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                    )
                // Picks the permission that gates storage reads here: READ_MEDIA_VIDEO from API
                // 33, READ_EXTERNAL_STORAGE on 30 to 32, and WRITE_EXTERNAL_STORAGE up to 29,
                // since Q itself fails the strictly-greater test.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_VIDEO
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
                // The available-size key is set only when that permission is granted; otherwise
                // this report sets no size key.
                if (ContextCompat.checkSelfPermission(
                        context, permission
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("sdcardAvailableSize", StorageUtils.getAvailableStorage(context))
                }
                // Recorded after all keys are set so they are attached to this report.
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }

    }

    /**
     * Collects one permission_open or permission_deny pair per permission, seven pairs on every
     * API level, writes them to Crashlytics, then adds brand, model, SDK level and a 32-bit or
     * 64-bit flag.
     */
    fun setCrashKeys(context: Context) {
        val keyValues = mutableListOf<Pair<String, String>>()
        val overlayPermissionKV = Pair("overlayPermission", "permission_deny")
        keyValues.add(if (hasOverlayPermission(context)) Pair(
            "overlayPermission",
            "permission_open"
        ) else overlayPermissionKV)
        val mediaAccessKV = Pair("mediaAccessPermission", "permission_deny")
        keyValues.add(if (hasMediaPermission(context)) Pair(
            "mediaAccessPermission",
            "permission_open"
        ) else mediaAccessKV)
        val cameraPermissionKV = Pair("cameraPermission", "permission_deny")
        keyValues.add(if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) Pair(
            "cameraPermission", "permission_open"
        ) else cameraPermissionKV)
        val notificationKV = Pair("notificationPermission", "permission_deny")
        keyValues.add(if (context.areNotificationsEnabled()) Pair(
            "notificationPermission",
            "permission_open"
        ) else notificationKV)
        // From API 29 the microphone is checked twice: the runtime permission and, separately,
        // checkRecordAudioOp for this process's uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val micKV = Pair("micPermission", "permission_deny")
            keyValues.add(if (hasAllPermissions(
                    context, Manifest.permission.RECORD_AUDIO
                )
            ) Pair("micPermission", "permission_open") else micKV)
            val micAccessKv = Pair("micAccessPermission", "permission_deny")
            val isRequiredPermissionGranted =
                checkRecordAudioOp(context, Process.myUid())
            // AppOpsManager 检测
            keyValues.add(if (isRequiredPermissionGranted) Pair(
                "micAccessPermission",
                "permission_open"
            ) else micAccessKv)
        } else {
            val micKV = Pair("micPermission", "permission_deny")
            keyValues.add(if (hasRecordAudioPermission(context)) Pair(
                "micPermission",
                "permission_open"
            ) else micKV)
            // Below API 29 there is no op check, so micAccessPermission is always reported as
            // permission_open and the key still exists on every device.
            keyValues.add(Pair("micAccessPermission", "permission_open"))
        }
        val recorderPermissionKv = Pair("recorderPermission", "permission_deny")
        keyValues.add(if (ScreenRecorder.hasRecordPermission()) Pair(
            "recorderPermission",
            "permission_open"
        ) else recorderPermissionKv)
        // Pairs are written in list order, so a later pair with the same key would overwrite an
        // earlier one.
        keyValues.forEach {
            FirebaseCrashlytics.getInstance().setCustomKey(it.first, it.second)
        }
        FirebaseCrashlytics.getInstance().setCustomKey("brand", Build.BRAND)
        FirebaseCrashlytics.getInstance().setCustomKey("model", Build.MODEL)
        FirebaseCrashlytics.getInstance()
            .setCustomKey("android_OS_Version", Build.VERSION.SDK_INT)
        // The device counts as 64-bit only if some ABI starts with arm64, ignoring case; an
        // x86_64-only device or a null array takes the 32bit branch.
        val is64BitCpu = Build.SUPPORTED_ABIS?.any {
            it.startsWith("arm64", true)
        } ?: false
        if (is64BitCpu) {
            FirebaseCrashlytics.getInstance().setCustomKey("cpu_abi", "64bit")
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("cpu_abi", "32bit")
        }
    }

}
