package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.view.View

/** A click on the placeholder hides the window that it stands beside, as a touch outside does. */
internal class FloatWindowHideClickListener(private val owner: FloatWindowContainer) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.floatWin.onHide?.invoke()
    }
}
