package com.synerix.android.lib.recorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import capture.state.CaptureState
import capture.state.StateUtils.isActive
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState

/**
 * The recorder's process-wide state: the capture state and its observable, the floating window
 * state, the source of the last control event and the app's VIP flag.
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

    /** Each change is also posted to stateObservable. */
    @Volatile
    var recordState: CaptureState = CaptureState.IdleState
        set(value) {
            field = value
            stateObservable.postValue(value)
        }

    val stateLiveData get() = stateObservable

    @JvmName("currentRecordState")
    fun getRecordState() = recordState

    /** The screen-capture grant is held while a recording service is bound. */
    fun hasRecordPermission(): Boolean = RecorderImpl.service != null

    /** A new recording can start only while no capture is active. */
    fun canRecord(): Boolean = !recordState.isActive()
}
