package com.synerix.android.lib.recorder.util

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.synerix.android.recorder.base.RecLogger
import permission.PermissionHelper

/** Logs what a recording start depends on: free storage and the permissions, under [tag]. */
fun checkEnvironment(context: Context, tag: String) {
    RecLogger.info(tag) {
        val freeMb = runCatching {
            StatFs(Environment.getExternalStorageDirectory().path).availableBytes / 1024 / 1024
        }.getOrDefault(-1L)
        "freeSpace=${freeMb}MB overlay=${PermissionHelper.hasOverlayPermission(context)} " +
            "audio=${PermissionHelper.hasAudioPermission(context)} " +
            "storage=${PermissionHelper.hasStoragePermission(context)} " +
            "notification=${PermissionHelper.hasNotificationPermission(context)}"
    }
}
