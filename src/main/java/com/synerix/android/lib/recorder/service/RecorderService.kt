package com.synerix.android.lib.recorder.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.Observer
import capture.state.CaptureState
import com.synerix.android.common.lib.ext.notificationManager
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.core.SnapshotAgent
import com.synerix.android.lib.recorder.ui.controller.notification.NotifyController
import com.synerix.android.recorder.base.RecLogger

/**
 * The foreground service that holds the screen capture while the app records: it shows the
 * recording notification with its controls, and runs the recorder's commands.
 */
class RecorderService : Service() {

    /** Called once the service is in the foreground again after an exit; set by the starter. */
    var onServiceForegroundCallback: (() -> Unit)? = null

    /** Whether the service is in the foreground (and so may hold a projection). */
    var inForeground = false

    /** The notification follows the recording's state. */
    private val stateObserver = Observer<CaptureState> { state ->
        if (inForeground) {
            notificationManager.notify(NotifyController.RECORD_NOTIFICATION_ID, NotifyController.buildRecordNotification(this, state))
        }
    }

    inner class RecordBinder : Binder() {
        val service: RecorderService get() = this@RecorderService
    }

    override fun onBind(intent: Intent?): IBinder = RecordBinder()

    override fun onCreate() {
        super.onCreate()
        ScreenRecorder.stateObservable.observeForever(stateObserver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notifyForeground(0)
        return START_NOT_STICKY
    }

    /** On Android 14 the capture may start only once the service runs as a media-projection service. */
    fun startMediaProjectionForeground() {
        notifyForeground(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    }

    private fun notifyForeground(type: Int) {
        val notification: Notification = NotifyController.buildRecordNotification(this, ScreenRecorder.recordState)
        if (type != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NotifyController.RECORD_NOTIFICATION_ID, notification, type)
        } else {
            startForeground(NotifyController.RECORD_NOTIFICATION_ID, notification)
        }
        inForeground = true
    }

    fun stopRecord() {
        RecLogger.debug(TAG) { "stopRecord" }
        RecorderAgent.stop()
    }

    fun pauseRecord() = RecorderAgent.pause()

    fun resumeRecord() = RecorderAgent.resume()

    fun takeSnapshot() = SnapshotAgent.takeSnapshot(this)

    override fun onDestroy() {
        ScreenRecorder.stateObservable.removeObserver(stateObserver)
        inForeground = false
        onServiceForegroundCallback?.invoke()
        onServiceForegroundCallback = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "RecorderService"
    }
}
