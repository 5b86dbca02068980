package com.synerix.android.lib.recorder.ui.controller.floating.contract

import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController

/** The floating windows as the other screens reach them. */
class FloatingContract private constructor() {
    /** The window comes back after a screen hid it, where it may show. */
    fun resume() {
        if (FloatingController.canShow(WindowState.current)) ShowingWindowState.enter()
    }

    fun show() = resume()

    /** The face-cam window goes. */
    fun dismiss() {
        FaceCamManager.instance?.stop()
    }

    companion object {
        val instance = FloatingContract()
    }
}
