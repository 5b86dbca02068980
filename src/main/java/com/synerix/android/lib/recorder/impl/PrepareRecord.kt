/*
 * Prepares a recording session: on Android 14 and above it first asks the bound recorder service
 * to start its media-projection foreground, then checks the session context and agent state,
 * builds an ordered list of engine classes, and creates and initialises an engine. The inner block
 * yields false on any early return or thrown error, setting Crashlytics keys and recording the
 * exception on the throw path. The outer part waits an optional debug delay, then reports failure
 * or success. In both cases it enables and registers SessionCallback and refreshes RecordTracker.
 * RecorderAgent fields written here (recordParam, outputPath, engineClasses, engine) are shared
 * state read by other code.
 */
package com.synerix.android.lib.recorder.impl

import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import com.synerix.android.lib.recorder.util.CrashKeyReporter
import com.synerix.android.lib.recorder.core.DefaultRecordEngine
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.core.exception.VidmaRecorderPrepareException
import com.synerix.android.lib.recorder.core.native_.NativeRecordEngine
import com.synerix.android.lib.recorder.core.v2.RecordEngineV2
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.lib.recorder.util.RecordTracker
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import permission.PermissionHelper
import common.SessionCallback
import com.synerix.android.recorder.base.StorageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.synerix.android.recorder.base.RecLogger as LogHelper
import com.synerix.android.recorder.base.RecLogger as LogCache
import org.json.JSONObject
import com.synerix.android.lib.recorder.ScreenRecorder as RecordSession

internal suspend fun CoroutineScope.prepareRecord(
    context: Context,
    recorderService: RecorderService,
    recordParams: RecordParams,
) {
    // True on API 34 and higher; the call goes through RecorderImpl.recorderService, not the
    // recorderService parameter, and is skipped by the safe call when that is null.
    val permissionCase = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    if (permissionCase) {
        RecorderImpl.recorderService?.startMediaProjectionForeground()
    }
    // Runs the block in the scope's own context and yields a Boolean; every early return inside
    // gives false.
    val prepareRecordSuccess = withContext(coroutineContext) {
        var ret = false
        // Level 3 is the debug check; the same message goes to logcat and, when enabled, to the
        // cache and the file log.
        if (AppLogger.isLoggable(3)) {
            val msg = "Thread[${Thread.currentThread().name}]: prepareScreenRecord"
            Log.d("RecorderService", msg)
            if (AppLogger.cacheEnabled) {
                LogCache.append("RecorderService", msg, AppLogger.cache)
            }
            if (AppLogger.fileLogEnabled) {
                LogWriter.debug("RecorderService", msg)
            }
        }
        // A failed context check returns before any RecorderAgent state is written.
        val contextResult = RecordSession.checkContext(recorderService)
        LogHelper.info("RecorderService", "startScreenRecord contextResult: $contextResult")
        if (!contextResult) {
            return@withContext ret
        }
        // Params and output path are stored before the appContext check, so they stay set even
        // when preparation fails below.
        RecorderAgent.recordParam = recordParams
        RecorderAgent.outputPath = recordParams.outputPath
        if (RecorderAgent.appContext == null) {
            FirebaseCrashlytics.getInstance().log("[RecorderAgent]:null context for recorder")
            if (LogWriter.enabled) {
                LogWriter.info("RecorderAgent", "null context for recorder")
            }
            return@withContext ret
        }
        // The recording flag is reset before any engine is built.
        RecordSession.isRecording = false
        if (RecordSession.recordContext == null) {
            FirebaseCrashlytics.getInstance().log("[RecorderAgent]:ScreenRecorder.recordContext == null")
            if (LogWriter.enabled) {
                LogWriter.info("RecorderAgent", "ScreenRecorder.recordContext == null")
            }
            return@withContext ret
        }
        try {
            RecorderAgent.engineClasses.clear()
            // The remote value must be JSON with both "next" and "switch" true, for example
            // {"next":true,"switch":false} gives false; a blank string gives false, and malformed
            // JSON is reported and also gives false.
            val next = RRemoteConfigUtil.getRemoteConfig().getString("test_native_engine")
            val nativeNext = if (next.isBlank()) {
                false
            } else {
                try {
                    val jsonObject = JSONObject(next)
                    jsonObject.optBoolean("next", false) && jsonObject.optBoolean("switch", false)
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    false
                }
            }
            // The engine order decides which implementation is tried first
            if (nativeNext) {
                // DefaultRecordEngine stays first either way; the flag only swaps which of
                // NativeRecordEngine and RecordEngineV2 comes second.
                RecorderAgent.engineClasses.addAll(listOf(DefaultRecordEngine::class.java, NativeRecordEngine::class.java, RecordEngineV2::class.java))
            } else {
                RecorderAgent.engineClasses.addAll(listOf(DefaultRecordEngine::class.java, RecordEngineV2::class.java, NativeRecordEngine::class.java))
            }
            // The list is cleared and refilled on every call, so entries removed on a previous run
            // are restored here.
            RecorderAgent.engine = RecorderAgent.createEngine(recordParams)
            // The created engine's class is taken off the list, leaving only the others. A null
            // engine makes the !! throw, which the catch below treats as a failed prepare.
            RecorderAgent.engineClasses.remove(RecorderAgent.engine!!::class.java)
            RecorderAgent.engine?.registerFinishRecordCallback(RecorderAgent)
            // init reports failure by returning an exception, not throwing it; rethrowing sends it
            // through the same catch as any other error.
            val initException = RecorderAgent.engine?.init()
            if (initException != null) {
                throw initException
            }
            LogHelper.infoLazy("RecorderAgent") { "engine init success" }
            ret = true
            return@withContext ret
        } catch (e: Throwable) {
            e.printStackTrace()
            // The !! relies on the null check of appContext made before the try.
            CrashKeyReporter.setCrashKeys(RecorderAgent.appContext!!)
            val appContext = RecorderAgent.appContext!!
            FirebaseCrashlytics.getInstance()
                .setCustomKey("sdcardState", "mounted" == Environment.getExternalStorageState())
            // The permission depends on the API level: READ_MEDIA_VIDEO on 33 and up,
            // READ_EXTERNAL_STORAGE on 30 to 32, WRITE_EXTERNAL_STORAGE on 29 and below; free
            // storage is only reported when it is granted.
            if (PermissionHelper.checkPermission(
                    appContext,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_VIDEO
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    } else {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "sdcardAvailableSize",
                    StorageUtils.getAvailableStorage(appContext)
                )
            }
            // Prepare exceptions are recorded as they are; any other error is wrapped so that all
            // prepare failures share one exception type.
            if (e is VidmaRecorderPrepareException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } else {
                FirebaseCrashlytics.getInstance()
                    .recordException(VidmaRecorderPrepareException(e))
            }
            return@withContext false
        }
    }
    // The value is in seconds, so 3 waits 3000 ms; the wait runs after preparation whatever its
    // result.
    if (RecordDebugMonitor.delayStart > 0) {
        if (AppLogger.isLoggable(3)) {
            val msg = "Thread[${Thread.currentThread().name}]: RecordDebugMonitor.delayStart = ${RecordDebugMonitor.delayStart}s"
            Log.d("RecorderImpl", msg)
            if (AppLogger.cacheEnabled) {
                LogCache.append("RecorderImpl", msg, AppLogger.cache)
            }
            if (AppLogger.fileLogEnabled) {
                LogWriter.debug("RecorderImpl", msg)
            }
        }
        delay(RecordDebugMonitor.delayStart * 1000L)
    }
    // This path also covers the early returns in the block, where the catch never set the storage
    // keys, so they are set again here from the context parameter.
    if (!prepareRecordSuccess) {
        CrashKeyReporter.setCrashKeys(context)
        val fc = FirebaseCrashlytics.getInstance()
        fc.setCustomKey(
            "sdcardState",
            "mounted" == Environment.getExternalStorageState()
        )
        if (PermissionHelper.checkPermission(context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            fc.setCustomKey(
                "sdcardAvailableSize",
                StorageUtils.getAvailableStorage(context)
            )
        }
        FirebaseCrashlytics.getInstance()
            .recordException(VidmaRecorderPrepareException("prepareRecord fail"))
        RecordTracker.markFailure(4)
    } else {
        FirebaseCrashlytics.getInstance().log("[RecorderImpl]:prepareRecord success")
        if (LogWriter.enabled) {
            LogWriter.info("RecorderImpl", "prepareRecord success")
        }
    }
    // SessionCallback is enabled and registered even when preparation failed.
    SessionCallback.enabled = true
    RecordSession.register(context, SessionCallback)
    RecordTracker.refresh(context)
}
