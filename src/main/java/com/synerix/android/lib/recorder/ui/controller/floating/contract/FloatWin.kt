package com.synerix.android.lib.recorder.ui.controller.floating.contract

import android.view.View

/** The floating windows; a window is shown while its view is attached. */
sealed class FloatWin {
    var view: View? = null

    fun isShown() = view?.isAttachedToWindow == true

    /** The collapsed control button. */
    object CtrlCollapsedWin : FloatWin()
}
