/*
 * Handles MediaRecorder errors inside the engine's scope, so handler, startTime, context,
 * recordParams and the callbacks all come from the engine. A server-died error with extra 0 only
 * logs and posts message 5 to the engine's handler, the case the log text calls a restart. Any
 * other error posts a subtitle event, sends an analytics event with a recording-time bucket, stops
 * the recorder, switches the capture to ErrorState and hands a wrapped result to the finish
 * callback. Both paths then record a non-fatal exception in Crashlytics.
 */
package com.synerix.android.lib.recorder.core

import android.media.MediaRecorder
import app.media.bridge.AppEvents
import analytics.Analytics
import analytics.param
import com.synerix.android.lib.recorder.core.DefaultRecordEngine as MediaRecorderEngine
import capture.state.CaptureState
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.exception.VidmaRecorderErrorException
import com.synerix.android.recorder.base.RecLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.recorder.base.RecLogger as AdPlacementUtil

internal class RecorderErrorListener(
    private val engine: MediaRecorderEngine
) : MediaRecorder.OnErrorListener {
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) = engine.run {
        val error = "mediaRecorder.OnErrorListener -> onError : what: $what extra: $extra"
        AdPlacementUtil.writeLog(MediaRecorderEngine.TAG, error)
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED && extra == 0) {
            AdPlacementUtil.writeLog(
                MediaRecorderEngine.TAG,
                "mediaRecorder.OnErrorListener -> onError : restart recording when error"
            )
            RecLogger.log(MediaRecorderEngine.TAG) {
                "mediaRecorder.OnErrorListener -> onError : restart recording when error"
            }
            // With no handler the safe call drops the message, so nothing further happens apart
            // from the Crashlytics report below.
            handler?.sendEmptyMessage(5)
        } else {
            if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
                if (recordParams.config.fps.fps > 60) {
                    RecorderAgent
                }
            }
            // Each test is strict, so 250 ms gives "100+", exactly 500 ms gives "300+" and 100 ms
            // gives "100-".
            val diff = System.currentTimeMillis() - startTime
            val range = when {
                diff > 500 -> "500+"
                diff > 300 -> "300+"
                diff > 100 -> "100+"
                else -> "100-"
            }
            AppEvents.subtitleEvent.postValue("mediaRecorder_error")
            RecLogger.log(MediaRecorderEngine.TAG) { "mediaRecorder.OnErrorListener -> onError : stop recording" }
            Analytics.logEvent("dev_media_recorder_error") {
                param(ParamKey.WHAT, what)
                param(ParamKey.EXTRA, extra)
                param(ParamKey.RECORD_TIME, range)
                param(ParamKey.ENGINE, "${engine.engineType}")
            }
            // Stopping comes before the state change and before the result is delivered.
            stopRecorder(true)
            val finishState = MediaRecorderEngine.createFinishState(false, false, true)
            ScreenRecorder.notifyState(context, CaptureState.ErrorState)
            // The callback is skipped when none is set; the forced-finish message carries what and
            // extra, for example what 1 and extra -1007.
            getFinishRecordCallback()?.onAudioFrame(
                wrapRecordResult(
                    finishState = finishState,
                    forceFinishMsg = "mediaRecorder-on-error(what:${what}，type:${extra})"
                )
            )
        }
        FirebaseCrashlytics.getInstance().recordException(VidmaRecorderErrorException("happen error"))
    }
}
