/*
 * Runs snapshot requests on the given looper and reacts only to message 10, ignoring every other
 * code. It creates a SnapshotCapture on first use and reuses it afterwards, clears its busy flag
 * and starts a capture with the agent context, this handler, the current media projection and a
 * fresh listener. The result then arrives through SnapshotCaptureListener.
 */
package com.synerix.android.lib.recorder.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import capture.state.ResultState
import capture.state.StateUtils.isActive
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.impl.SnapshotCapture
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class SnapshotHandler(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == 10) {
            // Whether recording is active is read only when the capture is created, so later
            // messages keep the value from the first one.
            if (SnapshotAgent.capture == null) {
                SnapshotAgent.capture =
                    SnapshotCapture(ScreenRecorder.recordState.isActive())
            }
            SnapshotAgent.capture?.apply {
                // Clearing busy on every request lets the reused capture start again.
                busy.set(false)
            }
            val listener = SnapshotCaptureListener()
            // Any throwable, including the !! on a missing context or projection, sets
            // a failed EndResult, resets the agent and reports the failure on the main thread.
            try {
                SnapshotAgent.capture?.startCapture(
                    SnapshotAgent.context!!,
                    this@SnapshotHandler,
                    ScreenRecorder.mediaProjectionHolder?.projection!!,
                    listener
                )
            } catch (t: Throwable) {
                ScreenRecorder.updateState(ResultState.EndResult(false))
                SnapshotAgent.reset()
                MainScope().launch {
                    SnapshotAgent.onTakeSnapshotFailed()
                }
            }
        }
    }
}
