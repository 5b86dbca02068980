/*
 * Starts a media export in SaveService, or reattaches to one already running, and shows its
 * progress. handleLaunchIntent runs from onCreate and onNewIntent and compares the intent's
 * SaveParams key with the key kept in the shared SaveSession object. Only a new request, with no
 * export running and no saved state, stores the params, clears the last result, and starts and
 * binds the foreground service. In every case it then initializes the view model and, after a
 * short delay, registers one ProgressListener in SaveSession.callbacks, first replaying the
 * current progress or the finished result to it. onDestroy removes that listener, so the shared
 * list stops referring to this activity.
 */
package com.synerix.android.lib.media.fulleditor.save.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.TransitionType
import com.synerix.android.lib.media.editor.save.BaseSaveActivity
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import app.media.bridge.AppEvents
import event.AnalyticsParam
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.drawable as Drawables
import com.synerix.android.lib.media.fulleditor.save.SaveRemote as SaveSession
import text.StringBuilders
import analytics.Analytics

class SaveActivity : BaseSaveActivity() {

    companion object {

        const val defaultIndex: Int = 0

        /**
         * Checks run in order, so a VIDEO target with compressInfo gives type_video_compress,
         * while a VIDEO without it falls through to type_video_edit, as does any target not
         * listed.
         */
        fun resolveSaveType(params: SaveParams): String = when {
            params.targetType == TargetType.VIDEO && params.compressInfo != null -> "type_video_compress"
            params.targetType == TargetType.GIF -> "type_gif"
            params.targetType == TargetType.MP3 -> "type_mp3"
            else -> "type_video_edit"
        }
    }

    /**
     * Stays at the default until handleLaunchIntent resolves it from the intent or from the params
     * already held by the session.
     */
    var saveType: String = "type_video_edit"

    /**
     * One listener per activity instance; its identity keeps it from being added to
     * SaveSession.callbacks twice and lets onDestroy remove it.
     */
    val callback = ProgressListener(this)

    /**
     * Kept so that a repeated handleLaunchIntent, for example from onNewIntent, cancels a pending
     * registration instead of running alongside it.
     */
    var exportJob: Job? = null

    /**
     * Passing false shows the close icon while exporting, and true shows the back arrow once
     * finishExport is done; both route taps to onSupportBackPressed. Does nothing while the
     * binding or toolbar is null.
     */
    fun updateNavigationIcon(showButton: Boolean) {
        val binding = this.binding ?: return
        val toolBar = binding.toolbar ?: return
        if (showButton) {
            toolBar.setNavigationIcon(Drawables.ic_arrow_navi)
        } else {
            toolBar.setNavigationIcon(Drawables.ic_close_navi)
        }
        toolBar.setNavigationOnClickListener(View.OnClickListener { onSupportBackPressed() })
    }

    fun handleLaunchIntent(savedInstanceState: Bundle?) {
        // Whether the incoming params belong to the save that is already known
        val isProcessEvt = SaveSession.keyOf(intent?.extras?.get("save_media_params") as? SaveParams) ==
                SaveSession.paramsKey

        // A fresh export starts only when nothing is exporting, the params differ from the stored
        // key, and the activity is not being recreated; otherwise the activity only takes its save
        // type from the params already in the session.
        if (!SaveSession.isExporting && !isProcessEvt && savedInstanceState == null) {
            (intent?.extras?.get("save_media_params") as SaveParams?)?.let {
                // start a new export process
                saveType = resolveSaveType(it)

                // Clear previous results. New session for new process
                SaveSession.exportResult = null

                // dispatch params
                SaveSession.paramsKey = SaveSession.keyOf(it)

                // log
                it.mediaList?.forEach { src ->
                    if (src.transitionType != TransitionType.NONE) {
                        Analytics.logEvent(
                            "r_7_2video_editpage_saved_transition",
                            AnalyticsParam(
                                when(src.transitionType) {
                                    TransitionType.ROTATE_SCALE -> "rotate"
                                    TransitionType.DIRECTIONAL_WARP -> "waveL"
                                    TransitionType.LEFT_TO_RIGHT -> "moveR"
                                    TransitionType.RIGHT_TO_LEFT -> "moveL"
                                    TransitionType.DREAMY_ZOOM -> "zoom"
                                    TransitionType.INVERTED_PAGE -> "page"
                                    TransitionType.WIPE_RIGHT -> "wipeR"
                                    TransitionType.TRANSPARENT -> "transparency"
                                    TransitionType.WIPE_LEFT -> "wipeL"
                                    else -> src.transitionType.name
                                },
                                2
                            )
                        )
                    }
                    if (src.filterType != FilterType.ORIGINAL) {
                        Analytics.logEvent(
                            "r_7_2video_editpage_saved_filter",
                            AnalyticsParam(src.filterType.name, 3)
                        )
                    }
                }
                // Kept in the shared session, where the else branch below and cleanupExportedFiles
                // read them back.
                SaveSession.saveParams = it

                // start saving
                SaveSession.context = applicationContext
                // The application context, not the activity, is stored and used for starting and
                // binding, so that work is not tied to this activity instance.
                val intent = Intent(this, SaveService::class.java).apply {
                    action = "action_save_video"
                }
                // The service is started as a foreground service and also bound with
                // BIND_AUTO_CREATE; the result of the bind call is kept in SaveSession.bound.
                ContextCompat.startForegroundService(SaveSession.context!!, intent)
                SaveSession.bound =
                    SaveSession.context!!.bindService(
                        intent,
                        SaveSession.serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                if (AppLogger.isLoggable(2)) {
                    val msg = "Thread[${Thread.currentThread().name}]: *****bindService*******${SaveSession.bound}"
                    Log.v("SaveRemote", msg)
                    if (AppLogger.cacheLogs) {
                        AppLogger.appendLog("SaveRemote", msg, AppLogger.logCache)
                    }
                    if (AppLogger.writeLogs) {
                        LogWriter.v("SaveRemote", msg)
                    }
                }
                // Resets the view model's canceled flag for the new run.
                viewModel().saveCanceled.set(false)
            }
        } else {
            (SaveSession.saveParams)?.let {
                saveType = resolveSaveType(it)
            }
        }
        // !isProcessEvt tells initSave whether these params are new rather than the save the
        // session already tracks.
        viewModel().initSave(this, !isProcessEvt, saveType)

        updateNavigationIcon(false)

        // Cancels any pending registration from an earlier call, so only the latest job attaches
        // the listener.
        exportJob?.run { if (isActive) cancel() }
        exportJob = lifecycleScope.launch {
            delay(200)
            if (AppLogger.isLoggable(3)) {
                val msg = "Thread[${Thread.currentThread().name}]: addExportVideoCallback"
                Log.d("BaseSaveActivity", msg)
                if (AppLogger.cacheLogs) {
                    AppLogger.appendLog("BaseSaveActivity", msg, AppLogger.logCache)
                }
                if (AppLogger.writeLogs) {
                    LogWriter.d("BaseSaveActivity", msg)
                }
            }
            // Register once and replay the current state to the new listener
            if (!SaveSession.callbacks.contains(callback)) {
                // A listener that joins mid-export gets the current progress at once; one that
                // joins after the end gets the stored result, if there is one.
                if (SaveSession.isExporting) {
                    callback.onProgress(SaveSession.progress)
                } else {
                    SaveSession.exportResult?.let { callback.onFinish(it) }
                }
                SaveSession.callbacks.add(callback)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleLaunchIntent(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener so the shared session no longer calls back into this destroyed
        // activity.
        SaveSession.callbacks.remove(callback)
    }

    override fun onSupportBackPressed() {
        // Posts a tag event tied to this activity before the normal back handling runs.
        AppEvents.tagEvent.value = AppEvents.tagContextEvent(this, Any())
        super.onSupportBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        // Must come first, because handleLaunchIntent reads its extras through the activity's
        // current intent.
        setIntent(intent)

        super.onNewIntent(intent)
        if (AppLogger.isLoggable(2)) {
            val msg = "Thread[${Thread.currentThread().name}]: onNewIntent"
            Log.v("BaseSaveActivity", msg)
            if (AppLogger.cacheLogs) {
                AppLogger.appendLog("BaseSaveActivity", msg, AppLogger.logCache)
            }
            if (AppLogger.writeLogs) {
                LogWriter.v("BaseSaveActivity", msg)
            }
        }
        // Passing null saved state lets a new request arriving here start a fresh export.
        handleLaunchIntent(null)

        // Any exception thrown while adjusting padding is swallowed.
        runCatching {
            // Add extra top and bottom padding when the root view starts at the very top
            getRootView().apply {
                val bars = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.systemBars())
                // Applies only when the root view sits at the top of its parent, so the new top
                // padding equals the system bar top inset; with insets of 63 at the top and 48 at
                // the bottom, the padding becomes 63 and 48, with left and right unchanged.
                if (top == 0) {
                    setPadding(
                        paddingLeft,
                        top + (bars?.top ?: 0),
                        paddingRight,
                        (bars?.bottom ?: 0)
                    )
                }
            }
        }
    }
}
