package com.synerix.android.lib.recorder.ui.controller.floating

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState

/** The floating window's state, shared with the recorder's fwStateObservable. */
object FloatManager {

    val fwState: MutableLiveData<RecordFwState>
        get() = ScreenRecorder.fwStateObservable

    /** Hides the window; it stays open and can show again. */
    fun hide() {
        FloatingController.hide()
    }

    /** Hides the window while a media screen is open and shows it again after. */
    fun setVisible(visible: Boolean) {
        if (visible) {
            val state = WindowState.current
            if (fwState.value == RecordFwState.SHOW && state is IdleWindowState && state.controller.canShow(state)) {
                ShowingWindowState.enter()
            }
        } else {
            FloatingController.hide()
        }
    }

    fun getState() = fwState

    /** Removes the window's views; the caller sets the state that it leaves. */
    fun clear() = FloatingController.hide()

    /** Shows the window again, as during a recording. */
    fun show(context: Context, animate: Boolean) = ShowingWindowState.enter()

    /** Closes the window. */
    fun dismiss() {
        FloatingController.hide()
        WindowState.current = IdleWindowState(FloatingController)
        fwState.postValue(RecordFwState.CLOSE)
    }
}
