package com.synerix.android.lib.recorder.util

import android.content.Context
import com.synerix.android.lib.media.editor.widget.WaitToStartAction
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatViewManager
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IFloatView
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the recording-start action. If the floating view is attached to a window, first waits at
 * most 2 seconds for its attach state to change; otherwise the action runs immediately.
 */
internal suspend fun waitToStart(
    startTime: Long,
    context: Context,
) {
    val action = WaitToStartAction(startTime, context)
    // A floatView that is not an IFloatView is treated as having no view.
    val view = (FloatViewManager.instance.floatView as? IFloatView)?.view
    // A missing or detached view has no attach change to wait for, so the action starts at once.
    if (view == null || !view.isAttachedToWindow) {
        action()
    } else {
        withTimeoutOrNull(2000L) {
            awaitAttachStateChange(view)
        }
        action()
    }
}
