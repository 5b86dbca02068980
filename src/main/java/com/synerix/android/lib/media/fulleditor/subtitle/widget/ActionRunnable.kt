/*
 * Runnable that invokes the wrapped callback; every caseIndex branch, including the fallback that
 * reads CtrlCollapseWinView.TAG, makes the same call, so the index never changes the outcome.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlCollapseWinView

class ActionRunnable(
    private val callback: () -> Unit,
    private val caseIndex: Int,
) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> callback()
            1 -> callback()
            2 -> callback()
            3 -> callback()
            4 -> callback()
            else -> CtrlCollapseWinView.TAG.let {
                callback()
            }
        }
    }
}
