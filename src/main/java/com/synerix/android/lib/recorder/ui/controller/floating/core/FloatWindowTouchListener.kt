/*
 * Handles touches on the container. An ACTION_OUTSIDE event clears the placeholder click listener
 * when the window is an ExpandedWin, then calls the window's onHide if one is set. Returning true
 * consumes every event.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.view.MotionEvent
import android.view.View
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin

internal class FloatWindowTouchListener(val owner: FloatWindowContainer) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        owner.run {
            if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                if (floatWin is FloatWin.ExpandedWin) {
                    placeHolderView?.setOnClickListener(null)
                }
                floatWin.onHide?.invoke()
            }
        }
        return true
    }
}
