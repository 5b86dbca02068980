/*
 * Runs a video, GIF or MP3 export in SaveService from the app process and relays its progress and
 * outcome to the screens that follow it. startExport stores the SaveParams and context, starts the
 * service in the foreground and binds to it. Once connected, the binder is watched for death,
 * exportListener is registered and startSave is sent. ExportCallbackListener receives the
 * service's callbacks, logs analytics, spends reward counts and posts each screen update to the
 * main thread, where updateState records the current ExportState class and calls the action on
 * every listener in pendingEvents. A finished export is kept in lastResult and stopExport then
 * unbinds, stops the service and deletes tempPath, while a dead binder or failed connection moves
 * screens to Idle with an error.
 */
package com.synerix.android.lib.media.fulleditor.save

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import appstate.AppState
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.TransitionType
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.bean.ExportEvent
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.service.ExportCallbackStub
import com.synerix.android.lib.media.fulleditor.save.service.RegisterInterface
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.lib.media.fulleditor.utils.md5
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.content.ContextCompat as ContextDrawables
import text.StringBuilders as LogStrings
import text.StringBuilders
import toast.ToastUtils
import util.AdPlacementUtil
import kotlin.math.min

/**
 * A process-wide singleton, so all screens and the service callbacks share one export session; its
 * fields are written both from callback threads and from the main thread.
 */
object SaveRemote {

    /**
     * Parameters of the current export. onServiceConnected reads them to start the save and
     * onFinish reads them to check the watermark; stopExport and onServiceDisconnected null them.
     */
    var saveParams: SaveParams? = null
    /**
     * Application context kept by startExport for binding, toasts, media notices and deleting
     * tempPath; using the application context keeps no screen alive.
     */
    var appContext: Context? = null

    /**
     * Set from the bindService result and on connection, cleared by stopExport, a disconnect or
     * binder death; stopExport only unbinds and stops the service while it is true.
     */
    @Volatile
    var bound = false
    var service: RegisterInterface? = null

    /**
     * 临时导出的文件路径
     */
    @Volatile
    var tempPath: String? = null

    /**
     * Last percentage reported by onProgress, reset to 0 when the session ends.
     */
    var progress = 0

    /**
     * 上次导出结果
     */
    var lastResult: ExportResult? = null

    /**
     * Set only after startSave returns without throwing, cleared by stopExport or a disconnect;
     * exposed as isExporting.
     */
    @Volatile
    var exporting = false

    /**
     * 视频时长埋点
     */
    val durationSteps = intArrayOf(3, 5, 8, 10, 15, 20, 25, 30, 35, 40, 45, 50, 60)

    /**
     * Screens following the export; updateState calls each of them, and the shown code only
     * reaches it through posts to mainHandler.
     */
    val pendingEvents = arrayListOf<ExportState>()
    /**
     * Service callbacks can arrive off the main thread, so every screen update is posted here, and
     * posts run in the order they were made.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs when the service's binder dies: it drops the dead interface, clears bound so stopExport
     * will not unbind, and moves screens to Idle with the binder error.
     */
    val deathRecipient = object : IBinder.DeathRecipient {
        @SuppressLint("ShowToast")
        override fun binderDied() {
            if (RecLogger.isLoggable(2)) {
                val text = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    StringBuilders.concat("save service binder died : exporting = ", exporting), "SaveRemote"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
                }
                if (RecLogger.fileLogEnabled) {
                    L.log("SaveRemote", text)
                }
            }
            // Unlinking needs the old interface, so it comes before service is cleared.
            service?.asBinder()?.unlinkToDeath(this, 0)
            service = null
            bound = false
            mainHandler.post {
                updateState(ExportState.Idle::class.java) { showBinderDiedError() }
            }
        }
    }

    /**
     * A connection starts the save; a disconnect resets the session fields without notifying any
     * screen.
     */
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            if (RecLogger.isLoggable(2)) {
                val text = LogStrings.threadMessage(
                    "Thread[", Thread.currentThread().name, "]: *****onServiceConnected*******",
                    "SaveRemote"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
                }
                if (RecLogger.fileLogEnabled) {
                    L.log("SaveRemote", text)
                }
            }
            bound = true
            try {
                // A null binder leaves service null, and the !! below then throws into the catch,
                // which reports a connect error.
                service = if (iBinder == null) {
                    null
                } else {
                    // 同进程时直接使用本地实现，跨进程时包装为代理
                    val local = iBinder.queryLocalInterface(
                        "com.synerix.android.lib.media.fulleditor.save.service.IRegisterInterface"
                    )
                    if (local is RegisterInterface) local else RegisterInterface.Stub.Proxy(iBinder)
                }
                // Linking before registering means a death during registration or startSave still
                // reaches deathRecipient.
                iBinder!!.linkToDeath(deathRecipient, 0)
                service!!.registerCallback(exportListener)
                // The save is sent only if saveParams is still set, so a stopExport that ran
                // before the connection arrived sends nothing.
                saveParams?.let {
                    service!!.startSave(it)
                    exporting = true
                }
            } catch (e: Throwable) {
                // Any failure while linking, registering or starting moves screens to Idle with a
                // connect error; bound stays true in that case.
                mainHandler.post { updateState(ExportState.Idle::class.java) { showConnectException() } }
                RecLogger.e("SaveRemote", { "bind save service exception" }, e)
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            if (RecLogger.isLoggable(2)) {
                val text = LogStrings.threadMessage(
                    "Thread[", Thread.currentThread().name, "]: *****onServiceDisconnected*******",
                    "SaveRemote"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
                }
                if (RecLogger.fileLogEnabled) {
                    L.log("SaveRemote", text)
                }
            }
            // With bound false, a later stopExport skips both unbindService and stopService.
            bound = false
            service = null
            progress = 0
            exporting = false
            saveParams = null
        }
    }

    /**
     * Turns the service's export callbacks, which may arrive off the main thread, into analytics,
     * reward bookkeeping and main-thread screen updates.
     */
    class ExportCallbackListener : ExportCallbackStub.ExportCallbackProxy() {

        override fun onProgress(progress: Int) {
            // Stored before posting so the field holds the latest value for later readers; the
            // posted lambda uses the parameter.
            SaveRemote.progress = progress
            mainHandler.post { updateState(ExportState.Exporting::class.java) { showProgress(progress) } }
        }

        override fun onFinish(result: ExportResult) {
            if (RecLogger.isLoggable(2)) {
                val text = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "IExportCallBack onFinish : ${result.success}, ${result.uri}", "SaveRemote"
                )
                if (RecLogger.cacheEnabled) {
                    RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
                }
                if (RecLogger.fileLogEnabled) {
                    L.log("SaveRemote", text)
                }
            }
            // A successful file is announced through MediaOperateImpl.notifyMediaAdded using a
            // path derived from the result URI.
            if (result.success) {
                appContext?.let {
                    MediaOperateImpl.notifyMediaAdded(it, AdPlacementUtil.toFilePath(Uri.parse(result.uri)))
                }
            }
            // Only the per-type success screens and analytics depend on type; a null or unlisted
            // type goes straight to the generic showFinish below.
            result.type?.let { type ->
                when (type) {
                    "type_gif" -> {
                        // GIF and MP3 failures only log analytics; screens learn of the failure
                        // from showFinish.
                        if (result.success) {
                            val uri = Uri.parse(result.uri)
                            mainHandler.post { updateState(ExportState.Idle::class.java) { showGifSuccess(uri) } }
                            Analytics.logEvent("r_5_8_1home_video_toGif_succ")
                        } else {
                            Analytics.logEvent("r_5_8_1home_video_toGif_fail")
                        }
                    }
                    "type_mp3" -> {
                        if (result.success) {
                            val uri = Uri.parse(result.uri)
                            mainHandler.post { updateState(ExportState.Idle::class.java) { showMp3Success(uri) } }
                            Analytics.logEvent("r_5_10_1home_video_toMp3_succ")
                        } else {
                            Analytics.logEvent("r_5_10_1home_video_toMp3_fail")
                        }
                    }
                    "type_video_edit", "type_video_compress" -> {
                        // Uses the shorter side, so 1920x1080 and 1080x1920 outputs both give 1080
                        // joined with P.
                        val resolutionStr = StringBuilders.intWithSuffix(min(result.width, result.height), "P")
                        if (result.success) {
                            val uri = Uri.parse(result.uri)
                            mainHandler.post { updateState(ExportState.Idle::class.java) { showEditSuccess(uri) } }
                            if (result.type == "type_video_compress") {
                                //压缩成功
                                Analytics.logEventParams("r_5_1_1home_video_compress_succ") {
                                    putString("type", resolutionStr)
                                }
                                if (AppState.isVip.value != true) {
                                    // 压缩成功消耗一次奖励次数
                                    val num = AppPrefs.appPrefs.getInt("reward_compress_times", 0)
                                    // A count of 1 or less, including a missing key read as 0,
                                    // removes the key rather than storing 0; a count of 3 becomes
                                    // 2.
                                    if (num <= 1) {
                                        val editor = AppPrefs.appPrefs.edit()
                                        AppPrefs.removeKey("reward_compress_times")
                                        editor.apply()
                                    } else {
                                        val editor = AppPrefs.appPrefs.edit()
                                        editor.putInt("reward_compress_times", num - 1)
                                        editor.apply()
                                    }
                                }
                            } else {
                                // Output size as width x height, e.g. 1280x720.
                                val sizeStr = "${result.width}x${result.height}"
                                //r_7_2video_editpage_saved
                                Analytics.logEventParams("r_7_2video_editpage_saved") {
                                    val durationMs = result.exportTime
                                    var timeStr: String = durationSteps[0].toString()
                                    val durationSec = durationMs / 1000
                                    if (RecLogger.isLoggable(2)) {
                                        val text = StringBuilders.buildLogLine(
                                            "Thread[", Thread.currentThread().name, "]: ",
                                            StringBuilders.stringWithInt("event:real time:", durationSec),
                                            "SaveRemote"
                                        )
                                        if (RecLogger.cacheEnabled) {
                                            RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
                                        }
                                        if (RecLogger.fileLogEnabled) {
                                            L.log("SaveRemote", text)
                                        }
                                    }
                                    // Under a minute, the time is rounded up to the first step at
                                    // or above it: 7 s gives 8, 0 s gives 3, 59 s gives 60.
                                    if (durationSec < 60) {
                                        for (i in durationSteps.indices) {
                                            val value = durationSteps[i]
                                            if (durationSec <= value) {
                                                timeStr = value.toString()
                                                break
                                            }
                                        }
                                    } else {
                                        // From a minute on, it is floored to a multiple of 30 and
                                        // raised one step when at least 10 s past it: 65 s gives
                                        // 60, 100 s gives 120.
                                        var time = (durationSec / 30) * 30
                                        time += if (durationSec % 30 < 10) 0 else 30
                                        timeStr = time.toString()
                                    }
                                    putString("time", timeStr)
                                    putString("size", sizeStr)
                                    putString("duration", ((result.duration / 20) * 20).toString())
                                }
                                if (AppState.isVip.value != true) {
                                    // 无水印导出消耗一次奖励次数
                                    val params = saveParams
                                    // Only an export with watermark 0 spends a reward, by the same
                                    // rule as compression; saveParams is still set here because
                                    // stopExport is posted after this callback.
                                    if (params != null && params.watermark == 0) {
                                        val num = AppPrefs.appPrefs.getInt("reward_remove_watermark_times", 0)
                                        if (num <= 1) {
                                            val editor = AppPrefs.appPrefs.edit()
                                            AppPrefs.removeKey("reward_remove_watermark_times")
                                            editor.apply()
                                        } else {
                                            val editor = AppPrefs.appPrefs.edit()
                                            editor.putInt("reward_remove_watermark_times", num - 1)
                                            editor.apply()
                                        }
                                    }
                                }
                            }
                        } else {
                            // A null or empty message is reported as unknown error.
                            val errorCode =
                                if (TextUtils.isEmpty(result.errorMsg)) "unknown error" else result.errorMsg
                            if (result.type == "type_video_compress") {
                                //压缩失败
                                Analytics.logEventParams("r_5_1_1home_video_compress_fail") {
                                    putString("type", resolutionStr)
                                    putString("error_code", errorCode)
                                }
                            } else {
                                Analytics.logEventParams("r_7_2video_editpage_save_fail") {
                                    putString("error_code", errorCode)
                                }
                            }
                        }
                    }
                }
            }
            // Posted after any type-specific success screen, so listeners see that first and
            // showFinish last.
            mainHandler.post { updateState(ExportState.Idle::class.java) { showFinish(result) } }
            // The result is kept for screens that come later, and the session ends.
            mainHandler.post {
                // Runs after showFinish because both posts share the main queue, so screens are
                // notified before the session is torn down.
                lastResult = result
                stopExport()
            }
        }

        /**
         * Service log lines are forwarded to AdPlacementUtil.logInfo in this process.
         */
        override fun onLog(tag: String, message: String) {
            AdPlacementUtil.logInfo(tag, message)
        }

        override fun onMessage(info: String?) {
            mainHandler.post { updateState(ExportState.Exporting::class.java) { showMessage(info) } }
        }

        /**
         * Uncaught errors in the save task go to an analytics event with the error code, to the
         * log, and to Crashlytics when a throwable is attached; screens are not notified.
         */
        override fun onException(exception: ExportException?) {
            exception?.let {
                val bundle = Bundle()
                bundle.putString("error_code", it.errorCode)
                Analytics.logBundleEvent(bundle, "dev_save_task_un_catch_exception")
                RecLogger.error("SaveRemote") {
                    StringBuilders.concat("reason: ", it.errorCode)
                }
                it.exception?.printStackTrace()
                RecLogger.error("SaveRemote") {
                    "exception:${it.exception}"
                }
                it.exception?.let { throwable ->
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            }
        }

        /**
         * Analytics events raised inside the service are logged here under their own name and
         * params.
         */
        override fun onEvent(event: ExportEvent) {
            Analytics.logBundleEvent(event.params, event.eventName)
        }

        override fun onToast(msg: String?) {
            // Toasts need the main thread, so the message is posted.
            mainHandler.post { showToast(msg) }
        }
    }

    /**
     * One shared instance, so the object registered on connection is the same one stopExport
     * unregisters.
     */
    val exportListener = ExportCallbackListener()

    /**
     * md5 of the data sources of the last started export, empty when there are none.
     */
    var sourceKey = ""

    /** The state the screens were last told, and the names the save screen reads the session by. */
    var state: Class<out ExportState> = ExportState.Idle::class.java
    /**
     * These aliases read and write the backing fields through property references, so setting
     * paramsKey changes sourceKey and exportResult is lastResult.
     */
    var paramsKey by this::sourceKey
    val isExporting get() = exporting
    var exportResult by this::lastResult
    var context by this::appContext
    val callbacks get() = pendingEvents

    /**
     * Same hash that startExport stores in sourceKey, so params with the same data-source text
     * give a key equal to sourceKey.
     */
    fun keyOf(params: SaveParams?): String = params?.dataSources?.toString()?.md5() ?: ""

    /** Tells each screen that follows the export, on the main thread. */
    fun updateState(state: Class<out ExportState>, action: ExportState.() -> Unit) {
        // Recorded first, so the field already names the new state while the listeners run.
        this.state = state
        // Iterates a copy, so a listener can remove itself from pendingEvents inside the action
        // without breaking the loop.
        pendingEvents.toTypedArray().forEach(action)
    }

    fun showToast(msg: String?) {
        // Does nothing while appContext is still unset.
        appContext?.let { ToastUtils.show(Toast.makeText(it, msg, Toast.LENGTH_LONG)) }
    }

    /**
     * Begins a session: any previous result is dropped, per-clip analytics are logged, then the
     * service is started and bound; startSave is sent later from onServiceConnected.
     */
    fun startExport(context: Context, saveParams: SaveParams) {
        lastResult = null
        sourceKey = saveParams.dataSources?.toString()?.md5() ?: ""
        saveParams.dataSources?.forEach {
            // One transition event per clip whose transition is not NONE; listed types map to
            // short ids and others fall back to the enum name.
            if (it.transitionType != TransitionType.NONE) {
                val transitionId = when (it.transitionType) {
                    TransitionType.LEFT_TO_RIGHT -> "moveR"
                    TransitionType.RIGHT_TO_LEFT -> "moveL"
                    TransitionType.ROTATE_SCALE -> "rotate"
                    TransitionType.DIRECTIONAL_WARP -> "waveL"
                    TransitionType.WIPE_RIGHT -> "wipeR"
                    TransitionType.WIPE_LEFT -> "wipeL"
                    TransitionType.TRANSPARENT -> "transparency"
                    TransitionType.INVERTED_PAGE -> "page"
                    TransitionType.DREAMY_ZOOM -> "zoom"
                    else -> it.transitionType.name
                }
                Analytics.logEventParams("r_7_2video_editpage_saved_transition") {
                    putString(
                        "transition",
                        transitionId
                    )
                }
            }
            // Likewise one filter event per clip whose filter is not ORIGINAL.
            if (it.filterType != FilterType.ORIGINAL) {
                val filterName = it.filterType.name
                Analytics.logEventParams("r_7_2video_editpage_saved_filter") {
                    putString(
                        "type",
                        filterName
                    )
                }
            }
        }
        // Must be set before binding, since onServiceConnected reads saveParams to start the save.
        this.saveParams = saveParams
        appContext = context.applicationContext
        val intent = Intent(context, SaveService::class.java)
        intent.action = "action_save_video"
        ContextDrawables.startForegroundService(appContext!!, intent)
        // This only says whether the bind request was accepted; the connection itself arrives
        // later in serviceConnection.
        bound = appContext!!.bindService(
            intent, serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        if (RecLogger.isLoggable(2)) {
            val text = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                StringBuilders.concat("*****bindService*******", bound), "SaveRemote"
            )
            if (RecLogger.cacheEnabled) {
                RecLogger.appendLog("SaveRemote", text, RecLogger.cachedLogs)
            }
            if (RecLogger.fileLogEnabled) {
                L.log("SaveRemote", text)
            }
        }
    }

    /**
     * Ends the session; once bound is false, repeated calls only reset fields and delete any
     * tempPath again.
     */
    fun stopExport() {
        try {
            progress = 0
            exporting = false
            if (bound) {
                // The callback is unregistered before unbinding, while the interface is still
                // usable.
                service?.asBinder()?.unlinkToDeath(deathRecipient, 0)
                service?.unregisterCallback(exportListener)
                service = null
                appContext?.let {
                    it.unbindService(serviceConnection)
                    it.stopService(Intent(it, SaveService::class.java))
                }
                bound = false
            }
            saveParams = null
            appContext?.let {
                // The temporary export file, if one was recorded, is deleted through
                // MediaOperateImpl.
                tempPath?.let { p -> MediaOperateImpl.deleteMedia(it, Uri.parse(p)) }
            }
            tempPath = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
