/*
 * Runnable that invokes its stored action once each time it runs; every branch of the kind switch
 * ends in that same call, so kind does not change the outcome.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlCollapseWinView

internal class SwitchActionRunnable(
    private val action: () -> Unit,
    private val kind: Int
) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> action.invoke()
            1 -> action.invoke()
            2 -> action.invoke()
            3 -> action.invoke()
            else -> {
                CtrlCollapseWinView.TAG
                action.invoke()
            }
        }
    }
}
