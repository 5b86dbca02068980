package com.synerix.android.lib.recorder.core

import android.content.Context
import android.net.Uri
import android.os.HandlerThread
import android.widget.Toast
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.impl.SnapshotCapture
import com.synerix.android.lib.recorder.ui.controller.floating.glance.SnapshotGlanceFloatWin
import com.synerix.android.recorder.base.RecLogger
import kotlinx.coroutines.launch
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Takes screenshots on its own thread with the projection that the recording service holds; one
 * taken without a recording lets the service go when it is done.
 */
internal object SnapshotAgent {

    @Volatile
    var context: Context? = null

    @Volatile
    var capture: SnapshotCapture? = null

    /** The service was started for this snapshot alone. */
    @Volatile
    var exitWhenDone = false

    private val handler by lazy { SnapshotHandler(HandlerThread("SnapshotAgent").apply { start() }.looper) }

    fun takeSnapshot(context: Context) {
        if (capture?.busy?.get() == true) return
        this.context = context
        handler.sendEmptyMessage(10)
    }

    fun reset() {
        val appContext = context?.applicationContext
        capture = null
        context = null
        if (exitWhenDone && appContext != null) {
            exitWhenDone = false
            RecorderImpl.scope.launch { RecorderImpl.exit(appContext) }
        }
    }

    /** The floating preview of the new screenshot. */
    fun showSnapshotGlance(uri: Uri?, extra: String?) {
        RecLogger.debug("SnapshotAgent") { "snapshot saved: $uri" }
        uri?.let { SnapshotGlanceFloatWin.show(it) }
    }

    fun onTakeSnapshotFailed() {
        val appContext = context ?: RecorderAgent.appContext ?: return
        ToastUtils.showSafely(Toast.makeText(appContext, R.string.vidma_snapshot_failed, Toast.LENGTH_SHORT))
    }
}
