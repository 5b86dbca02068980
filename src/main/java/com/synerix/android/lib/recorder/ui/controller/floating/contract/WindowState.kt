/*
 * Holds the floating window's state in one shared volatile field. It starts idle, and
 * ShowingWindowState.enter switches it to showing.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.contract

import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState

/** The floating window's state machine: idle or showing. */
abstract class WindowState {
    companion object {
        @Volatile
        var current: WindowState = IdleWindowState(FloatingController)
    }
}

class IdleWindowState(val controller: FloatingController) : WindowState()

object ShowingWindowState : WindowState() {
    fun enter() {
        WindowState.current = this
        // current changes at once, but postValue hands SHOW to fwState's observers later, on the
        // main thread.
        FloatManager.fwState.postValue(RecordFwState.SHOW)
    }
}
