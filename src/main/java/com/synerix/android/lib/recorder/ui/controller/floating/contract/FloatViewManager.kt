package com.synerix.android.lib.recorder.ui.controller.floating.contract

import android.view.View

/** A view of the floating window. */
interface IFloatView {
    val view: View
}

/** The floating window's view that is showing, if any (the countdown's, before a recording starts). */
class FloatViewManager private constructor() {
    @Volatile
    var floatView: Any? = null

    companion object {
        val instance = FloatViewManager()
    }
}
