/*
 * Applies each dim value it is handed to the container's window layout params and pushes them
 * through the WindowManager, but only while the container is attached and showing a
 * CtrlExpandedWin; otherwise the value is dropped.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.view.WindowManager
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin

internal class DimInCallback(private val owner: FloatWindowContainer) : (Float) -> Unit {

    override fun invoke(dimAmount: Float) {
        owner.containerLayout.run {
            if (parent != null && isAttachedToWindow) {
                if (owner.floatWin is FloatWin.CtrlExpandedWin) {
                    (layoutParams as? WindowManager.LayoutParams)?.also { lp ->
                        lp.dimAmount = dimAmount
                        owner.windowManager.updateViewLayout(owner.containerLayout, lp)
                    }
                }
            }
        }
    }
}
