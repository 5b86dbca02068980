package com.synerix.android.lib.recorder.core

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import app.media.bridge.AppEvents
import app.media.bridge.VideoActionWrap
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.app.VideoAction
import capture.state.CaptureState
import com.synerix.android.common.lib.ext.asSp
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.ui.controller.notification.sendNotification4MediaFile
import com.synerix.android.lib.recorder.util.MicCheckState
import com.synerix.android.lib.recorder.util.waitToStart
import com.synerix.android.lib.recorder.util.checkMicAvailable
import com.synerix.android.lib.recorder.util.runMicCheckTimeout
import com.synerix.android.lib.recorder.util.startCountDown
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import event.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import result.SaveResult
import state.RecordState

/**
 * Runs the recording engines: creates the first one that the order allows, starts it after the
 * mic check and the countdown, falls back to the next one when an engine asks to retry, and saves
 * what it recorded (media store, notification, save result).
 */
internal object RecorderAgent : FrameCallback {

    /** The engines still to try, in order. */
    val engineClasses = ArrayList<Class<out RecorderEngine>>()

    @Volatile
    var engine: RecorderEngine? = null

    var appContext: Context? = null

    var recordParam: RecordParams? = null

    var outputPath: String? = null

    /** The recordings saved when a recording ends, for the result screens. */
    val saveResultEvent = MutableLiveData<SingleEvent<SaveResult>>()

    private var countDownJob: Job? = null

    /** The first engine that can record [params]: MediaRecorder takes the mic alone, so it is passed over for internal audio. */
    fun createEngine(params: RecordParams, isBackup: Boolean = false): RecorderEngine? {
        val context = appContext ?: return null
        val internalAudio = params.config.audioEnabled && params.config.audioSource != SimpleAudioSource.MIC
        val type = engineClasses.firstOrNull { !(internalAudio && it == DefaultRecordEngine::class.java) } ?: return null
        return type.getConstructor(Context::class.java, RecordParams::class.java, Boolean::class.javaPrimitiveType)
            .newInstance(context, params, isBackup)
    }

    /**
     * Probes the mic when the recording takes it (the probe or its timeout, whichever ends first,
     * goes on; a mic that fails leaves the recording without sound), then runs the countdown.
     */
    fun checkMicThenCountDown(context: Context) {
        val params = recordParam ?: return
        RecordState.recorderWithoutAudio = false
        val countDown = {
            countDownJob = RecorderImpl.scope.launch { startCountDown(COUNTDOWN_SECONDS) { start(context) } }
        }
        if (!params.config.audioEnabled || params.config.audioSource == SimpleAudioSource.INTERNAL) {
            countDown()
            return
        }
        val audioValid = Ref.ObjectRef<Boolean>().apply { element = true }
        val afterCheck = {
            RecordState.recorderWithoutAudio = audioValid.element != true
            countDown()
        }
        MicCheckState.micAvailable = null
        MicCheckState.pendingJob = RecorderImpl.scope.launch { runMicCheckTimeout(audioValid, afterCheck) }
        RecorderImpl.scope.launch { checkMicAvailable(audioValid, afterCheck) }
    }

    /** Ends the countdown and starts at once. */
    fun startImmediately(context: Context) {
        if (countDownJob?.isActive == true) {
            countDownJob?.cancel()
            start(context)
        }
    }

    private fun start(context: Context) {
        countDownJob = null
        RecorderImpl.scope.launch { waitToStart(System.currentTimeMillis(), context) }
    }

    /** Starts the engine: the recording begins. */
    fun startEngine() {
        val current = engine ?: return
        RecorderImpl.scope.launch(Dispatchers.Default) {
            try {
                ScreenRecorder.isRecording = true
                current.start()
                ScreenRecorder.recordState = CaptureState.RecordingState
            } catch (e: Throwable) {
                RecLogger.error(TAG) { "start failed: $e" }
                current.getFinishRecordCallback()?.onAudioFrame(current.wrapRecordResult(FinishState.Retry, forceFinishMsg = e.toString()))
            }
        }
    }

    fun pause() {
        engine?.pause() ?: return
        ScreenRecorder.recordState = CaptureState.PauseState
    }

    fun resume() {
        engine?.resume() ?: return
        ScreenRecorder.recordState = CaptureState.ResumeState
    }

    fun stop() {
        countDownJob?.cancel()
        countDownJob = null
        val current = engine ?: return
        if (ScreenRecorder.isRecording) {
            ScreenRecorder.recordState = CaptureState.EndState
            // The engine waits for its encoders and the file, off the main thread.
            RecorderImpl.scope.launch(Dispatchers.Default) { current.stop() }
        } else {
            engine = null
        }
    }

    /** No engine could be prepared: the recording does not start. */
    fun onStartFailed(context: Context) {
        Analytics.logEvent("dev_record_start_fail")
        engine = null
        RecorderImpl.isStarting = false
        RecorderImpl.exit(context)
    }

    /** An engine finished: saves its files, or hands the recording to the next engine when it asks to retry. */
    override fun onAudioFrame(recordResult: RecordResult) {
        val context = appContext ?: return
        val params = recordParam
        val retry = recordResult.finishState == FinishState.Retry || recordResult.finishState == FinishState.Restart
        if (retry && params != null && recordResult.videoUris.isEmpty()) {
            val next = runCatching { createEngine(params, true) }.getOrNull()
            if (next != null) {
                engineClasses.remove(next::class.java)
                engine = next
                next.registerFinishRecordCallback(this)
                if (next.init() == null) {
                    startEngine()
                    return
                }
            }
        }
        engine = null
        ScreenRecorder.isRecording = false
        ScreenRecorder.recordState = if (recordResult.finishState == FinishState.Error) CaptureState.ErrorState else CaptureState.EndState
        val beans = recordResult.videoUris
        val paths = beans.mapNotNull { it.uri.path }
        if (paths.isNotEmpty()) {
            MediaFileHelper.updateMediaStore(context, paths, paths.map { "video/mp4" })
        }
        context.asSp().edit().remove("pending_file_paths").apply()
        AppPrefs.remove("record_latest_info")
        saveResultEvent.postValue(SingleEvent(SaveResult(beans, beans.isNotEmpty(), recordResult.finishState)))
        if (beans.isNotEmpty()) {
            beans.forEach { LatestDataMgr.addNewVideo(it.uri.toString()) }
            AppEvents.videoActionEvent?.postValue(VideoActionWrap(VideoAction.Add, ArrayList(beans.map { it.uri })))
        }
        beans.firstOrNull()?.let { bean ->
            RecorderImpl.scope.launch(Dispatchers.IO) {
                sendNotification4MediaFile(context, true, bean.displayName ?: "", bean.uri, bean.orientation)
            }
        }
        RecorderImpl.scope.launch { ScreenRecorder.recordState = CaptureState.IdleState }
    }

    /** The file that a recording writes to, kept to be registered at the next start should the app die first. */
    fun onOutputCreated(context: Context, uri: Uri) {
        val pending = context.asSp().getStringSet("pending_file_paths", null).orEmpty() + listOfNotNull(uri.path)
        context.asSp().edit().putStringSet("pending_file_paths", pending).apply()
    }

    private const val TAG = "RecorderAgent"

    /** The seconds counted down before a recording starts. */
    private const val COUNTDOWN_SECONDS = 3
}
