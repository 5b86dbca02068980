package com.synerix.android.lib.recorder

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import capture.state.CaptureState
import capture.state.ResultState
import capture.state.StateUtils.isActive
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState

/** The screen-capture grant in use: the projection that the virtual displays draw from. */
class ProjectionHolder(val projection: MediaProjection)

/**
 * The recorder's process-wide state: the capture state and its observable, the screen-capture
 * grant and its projection, the floating window state, the source of the last control event and
 * the app's VIP flag.
 */
object ScreenRecorder {

    /** The app's VIP flag, handed over by the Application at start. */
    var isVipVersion: LiveData<Boolean>? = null

    /** Where the last control event came from ("notification", "popup", "shake", ...). */
    var triggerEvent: String = ""

    /** The analytics source of the next recording or snapshot; reset to the default before each. */
    var analytics: String = Analytics.DEFAULT

    val stateObservable = MutableLiveData<CaptureState>(CaptureState.IdleState)

    /** The capture state, under the name that the region picker observes it by. */
    val captureStateLiveData get() = stateObservable

    val fwStateObservable = MutableLiveData<RecordFwState>(RecordFwState.CLOSE)

    /** The last snapshot's result, for the snapshot tile and the glance. */
    val resultObservable = MutableLiveData<ResultState>(ResultState.IdleResult)

    /** Each change is also posted to stateObservable. */
    @Volatile
    var recordState: CaptureState = CaptureState.IdleState
        set(value) {
            field = value
            stateObservable.postValue(value)
        }

    /** The user's answer to the screen-capture request (result code and data), until a projection is made of it. */
    @Volatile
    var grant: Pair<Int, Intent>? = null

    @Volatile
    var mediaProjectionHolder: ProjectionHolder? = null

    /** The recording service while it records. */
    @Volatile
    var recordContext: Context? = null

    @Volatile
    var isRecording = false

    /** Whether the internal audio of the last recording stayed silent. */
    @JvmField
    @Volatile
    var internalMute = false

    /** A screen-capture grant is held: a projection, or an answer that can still make one. */
    fun hasRecordPermission(): Boolean = mediaProjectionHolder != null || grant != null

    val stateLiveData get() = stateObservable

    @JvmName("currentRecordState")
    fun getRecordState() = recordState

    /** A new recording can start only while no capture is active. */
    fun canRecord(): Boolean = !recordState.isActive()

    /**
     * Makes the projection of the held grant with [context] (the recording service, in the
     * foreground by now) and keeps the context; false when there is no grant to make it of.
     */
    fun checkContext(context: Context): Boolean {
        recordContext = context
        if (mediaProjectionHolder == null) {
            val (code, data) = grant ?: return false
            val manager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            mediaProjectionHolder = manager.getMediaProjection(code, data)?.let { ProjectionHolder(it) }
            grant = null
        }
        return mediaProjectionHolder != null
    }

    /** Hears when the system or the user ends the projection. */
    fun register(context: Context, callback: MediaProjection.Callback) {
        mediaProjectionHolder?.projection?.registerCallback(callback, Handler(Looper.getMainLooper()))
    }

    /** Ends the projection; a new recording asks for the grant again. */
    fun releaseProjection() {
        mediaProjectionHolder?.projection?.stop()
        mediaProjectionHolder = null
    }

    fun updateState(state: ResultState) {
        resultObservable.postValue(state)
    }

    fun notifyState(context: Context, state: CaptureState) {
        recordState = state
    }
}
