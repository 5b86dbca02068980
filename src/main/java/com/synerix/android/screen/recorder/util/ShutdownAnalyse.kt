/*
 * Inspects the recording left by a session that ended abruptly and sends analytics events about
 * it, all on a private background thread. It checks whether the output file exists and runs a
 * usability check chosen by the recording engine. On API 30 and above it also reports the most
 * recent process exit reason, filtered by a remote-config skip list. When a remote flag is on, it
 * attaches storage keys to a Crashlytics non-fatal. Each analyse call posts one task, and that
 * task quits the thread when it finishes.
 */
package com.synerix.android.screen.recorder.util

import analytics.track
import analytics.trackWith
import android.Manifest
import android.app.ActivityManager
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import com.synerix.android.lib.recorder.core.RecordInfo
import com.synerix.android.lib.recorder.core.exception.VidmaRecorderResultException
import com.synerix.android.lib.recorder.repair.RepairTool
import com.synerix.android.lib.recorder.util.CrashKeyReporter
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.StorageUtils
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject
import permission.PermissionHelper as PermissionChecker
import com.synerix.android.recorder.base.RecLogger
import java.io.File

class ShutdownAnalyse {

    /**
     * Assigned on every analyse call. Reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Started during construction so that its looper exists when the handler on the next line is
     * built.
     */
    private val shutdownThread = HandlerThread(
        "ShutdownAnalyseThread"
    ).apply {
        start()
    }
    private val handler = Handler(shutdownThread.looper)

    fun analyse(
        info: RecordInfo,
        context: Context
    ) {
        this.context = context
        handler.run {
            // Posted ahead of any queued messages. Everything inside runs on the background
            // thread, so the file, metadata and exit-info reads stay off the caller's thread.
            postAtFrontOfQueue {
                // no video file
                try {
                    // The != true test also treats a null uri or path as a missing file, so a null
                    // uri() still tracks the event.
                    if (info.uri()?.path?.let { File(it) }?.let { it.isFile && it.exists() } != true) {
                        track("dev_shutdown_file_not_exists")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Branches on the engine name. An engine that matches none of the three
                    // strings tracks nothing here.
                    if ("MediaCodec" == info.engine) {
                        track("dev_shutdown_mediacodec")
                        info.uri()?.let {
                            // Whether RepairTool accepts the repair info for this uri is sent as
                            // the string "true" or "false".
                            val fixAble = RepairTool.isRepairInfoValid(context, it)
                            trackWith("dev_shutdown_fix_able") {
                                putString("fix_able", fixAble.toString())
                            }
                        }
                    } else if ("MediaRecorder" == info.engine) {
                        track("dev_shutdown_media_recorder")
                        info.uri()?.let {
                            val metadata = MediaMetadataRetriever()
                            try {
                                metadata.setDataSource(context, it)
                                val duration = MediaOperateImpl.getDuration(metadata)
                                val width = MediaOperateImpl.getWidth(metadata)
                                val height = MediaOperateImpl.getHeight(metadata)
                                // The file counts as usable only when all three values are
                                // positive. For example, a file with a valid size but zero
                                // duration reports "false".
                                val usable = duration > 0 && width > 0 && height > 0
                                trackWith("dev_shutdown_media_recorder_file_usable") {
                                    putString("usable", usable.toString())
                                }
                            } finally {
                                // Runs even when setDataSource throws. That exception is then
                                // swallowed by the Throwable catch below.
                                metadata.release()
                            }
                        }
                    } else if ("NativeRecordEngine" == info.engine) {
                        track("dev_shutdown_native")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // record history task info
                if (Build.VERSION.SDK_INT >= 30) {
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let { activityManager ->
                        activityManager.getHistoricalProcessExitReasons(
                            context.packageName,
                            0,
                            0,
                        )
                            .getOrNull(0)?.let { exitInfo ->
                                if (System.currentTimeMillis() - exitInfo.timestamp < AlarmManager.INTERVAL_HOUR * 2) {
                                    // Keeps the newest exit record only if it is less than two
                                    // hours old. The pid and limit arguments of 0 ask for all
                                    // records, with the newest first. A record from three hours
                                    // ago yields null, and nothing is reported.
                                    exitInfo
                                } else {
                                    null
                                }
                            }?.let { exitInfo ->
                                RecLogger.info("ShutdownAnalyse") {
                                    "exitInfo: $exitInfo"
                                }
                                val reportShutdownInfo = RRemoteConfigUtil.getRemoteConfig().getString("report_shutdown_info")
                                val defaultAction = listOf("1")

                                // The remote value is parsed as JSON with a comma-separated
                                // skip_reason field. A missing field gives a list holding only an
                                // empty string, so no reason is skipped.
                                val skipReasons = if (reportShutdownInfo.isBlank().not()) {
                                    try {
                                        JSONObject(reportShutdownInfo).optString("skip_reason").split(",")
                                    } catch (th: Throwable) {
                                        // A malformed config is logged to Crashlytics and the
                                        // default list is used instead.
                                        FirebaseCrashlytics.getInstance().recordException(th)
                                        defaultAction
                                    }
                                } else defaultAction

                                // Reasons are compared as decimal strings. For example, reason 10
                                // is reported unless "10" appears in the list.
                                if (exitInfo.reason.toString() !in skipReasons) {
                                    trackWith("dev_shutdown_reason") {
                                        putString("reason", exitInfo.reason.toString())
                                    }
                                }
                            }
                    }
                }
                // Crash keys and the SD card state are set first, so they are attached to the
                // "shutdown" non-fatal recorded at the end.
                if (RRemoteConfigUtil.enableExitInfoInCrash) {
                    CrashKeyReporter.setCrashKeys(context)
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "sdcardState",
                        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                    )
                    // Picks the permission by API level: READ_MEDIA_VIDEO on 33 and above,
                    // READ_EXTERNAL_STORAGE on 30 to 32, and WRITE_EXTERNAL_STORAGE on 29 and
                    // below.
                    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_VIDEO
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    } else {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                    // Available storage is added only when the media permission is granted.
                    if (PermissionChecker.check(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        FirebaseCrashlytics.getInstance().setCustomKey(
                            "sdcardAvailableSize",
                            StorageUtils.getAvailableStorage(context)
                        )
                    }
                    FirebaseCrashlytics.getInstance().recordException(VidmaRecorderResultException("shutdown"))
                }
                // quitSafely lets messages already due finish and then stops the looper. The
                // handler ignores later posts, so a later analyse call on this instance does
                // nothing.
                shutdownThread.quitSafely()
            }
        }
    }

}
