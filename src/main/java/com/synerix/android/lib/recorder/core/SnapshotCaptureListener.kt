/*
 * Receives the outcome of one snapshot capture and finishes it for SnapshotAgent. On success it
 * scans the file, posts an Add image action, notifies only while the app is in the background,
 * clears the capture job, shows the glance on the main thread, publishes a successful EndResult
 * with the uri and resets the agent. On failure it publishes a failed EndResult and resets. Each
 * path ends with SnapshotAgent.reset(), so the agent is ready for the next request that
 * SnapshotHandler receives.
 */
package com.synerix.android.lib.recorder.core

import android.net.Uri
import android.util.Log
import app.media.bridge.AppEvents
import app.media.bridge.ImageActionWrap
import capture.state.ResultState
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.impl.SnapshotCapture
import com.synerix.android.lib.recorder.ui.controller.notification.NotifyController
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.ImageAction
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SnapshotCaptureListener : SnapshotCapture.Listener {

    override fun onSnapshotCaptured(uri: Uri?, orientation: Int, extra: String?) {
        if (RecLogger.isLoggable(Log.WARN)) {
            val message =
                "Thread[${Thread.currentThread().name}]: RecorderService.onSnapshotCaptured: "
            if (RecLogger.collectLogs) {
                RecLogger.appendLog("SnapshotAgent", message, RecLogger.logCache)
            }
            if (RecLogger.printLogs) {
                L.w("SnapshotAgent", message)
            }
        }
        // The scan runs only when the agent has a context; a null uri passes a null path.
        SnapshotAgent.context?.let {
            MediaOperateImpl.scanFile(
                it,
                uri?.path
            )
        }
        // A null uri posts no image action, although the later steps still run.
        uri?.let { AppEvents.imageActionEvent?.postValue(ImageActionWrap(ImageAction.Add, arrayListOf(it))) }
        // This branch requires SnapshotAgent.context to be set, unlike the scan above, which
        // tolerates a missing context.
        if (AppLifeCycleAgent.isForeground().not()) {
            NotifyController.showNotification(
                SnapshotAgent.context!!,
                uri,
                orientation,
                extra,
                false
            )
        }
        // The job is cleared here, before reset, so the capture object that SnapshotHandler reuses
        // no longer holds it.
        SnapshotAgent.capture?.job = null
        if (RecLogger.isLoggable(Log.WARN)) {
            val message = "Thread[${Thread.currentThread().name}]: SnapshotService.showSnapshotGlance: $uri"
            if (RecLogger.collectLogs) {
                RecLogger.appendLog("SnapshotAgent", message, RecLogger.logCache)
            }
            if (RecLogger.printLogs) {
                L.w("SnapshotAgent", message)
            }
        }
        // Main.immediate runs the glance at once when this callback is already on the main thread,
        // before the state update below; from any other thread it is queued.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            SnapshotAgent.showSnapshotGlance(uri, extra)
        }
        ScreenRecorder.updateState(ResultState.EndResult(true, uri))
        SnapshotAgent.reset()
    }

    override fun onSnapshotCaptureFailed() {
        if (RecLogger.isLoggable(Log.WARN)) {
            val message =
                "Thread[${Thread.currentThread().name}]: RecorderService.onSnapshotCaptureFailed: "
            if (RecLogger.collectLogs) {
                RecLogger.appendLog("SnapshotAgent", message, RecLogger.logCache)
            }
            if (RecLogger.printLogs) {
                L.w("SnapshotAgent", message)
            }
        }
        // Capture failure reports a failed EndResult, the same result as a failed start in
        // SnapshotHandler.
        ScreenRecorder.updateState(
            ResultState.EndResult(
                false
            )
        )
        SnapshotAgent.reset()
    }
}
