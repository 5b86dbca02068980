package com.synerix.android.lib.recorder.ui.controller.floating.contract

import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController

/** The floating window as the other screens reach it. */
class FloatingContract private constructor() {
    /** The window comes back after a screen hid it, where it may show. */
    fun resume() {
        if (FloatingController.canShow(WindowState.current)) ShowingWindowState.enter()
    }

    fun show() = resume()

    companion object {
        val instance = FloatingContract()
    }
}
