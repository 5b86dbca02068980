/*
 * Waits for the container's next global layout. If the current window is then a CtrlExpandedWin,
 * it posts an animation runnable on the shared animation handler that feeds dim values into
 * DimInCallback.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.os.SystemClock
import android.view.ViewTreeObserver
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.util.FwAnimationUtils

internal class DimInLayoutListener(private val owner: FloatWindowContainer) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        owner.apply {
            if (floatWin is FloatWin.CtrlExpandedWin) {
                FwAnimationUtils.animHandler().post(
                    FwAnimationUtils.FloatAnimRunnable(
                        containerLayout,
                        0.25f,
                        0f,
                        1f,
                        SystemClock.elapsedRealtime(),
                        DimInCallback(this)
                    )
                )
            }
            // This runs for every window state, so each registration of this listener starts at
            // most one dim-in.
            containerLayout.viewTreeObserver?.removeOnGlobalLayoutListener(this@DimInLayoutListener)
        }
    }
}
