/*
 * Shows the floating record controller from an activity after a delay. startRecordController
 * launches the suspend block built by startRecordControllerAction in the activity's
 * lifecycleScope.
 */
package com.synerix.android.screen.recorder.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permission.PermissionHelper

/**
 * The block runs in lifecycleScope, so destroying the activity during the delay cancels it and
 * nothing is shown. The default delay is 500 ms.
 */
fun AppCompatActivity.startRecordController(
    delayTime: Int = 500,
    beforeStart: (() -> Unit)? = null,
    afterStart: (() -> Unit)? = null
) {
    lifecycleScope.launch(block = startRecordControllerAction(
        delayTime = delayTime,
        beforeStart = beforeStart,
        afterStart = afterStart
    ))
}

/**
 * Waits delayTime ms, then shows the floating record controller when the overlay may be drawn and
 * the window is idle and can show.
 */
fun AppCompatActivity.startRecordControllerAction(
    delayTime: Int,
    beforeStart: (() -> Unit)?,
    afterStart: (() -> Unit)?
): suspend CoroutineScope.() -> Unit = {
    delay(delayTime.toLong())
    if (PermissionHelper.canDrawOverlays(this@startRecordControllerAction)) {
        val state = WindowState.current
        // beforeStart and afterStart run only when this check passes. If it fails, or the overlay
        // permission is missing, neither callback is called.
        if (state is IdleWindowState && state.controller.canShow(state)) {
            beforeStart?.invoke()
            ShowingWindowState.enter()
            afterStart?.invoke()
        }
    }
}
