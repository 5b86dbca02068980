package com.synerix.android.lib.recorder.impl

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import capture.state.CaptureState
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.core.SnapshotAgent
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import common.SessionCallback
import com.synerix.android.recorder.base.RecLogger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes the starter once the old recording service has gone. */
class ForegroundCallback(private val cont: CancellableContinuation<Unit>) : () -> Unit {
    override fun invoke() {
        if (cont.isActive) cont.resume(Unit)
    }
}

/**
 * The control side of the recording service: binds it, starts a recording in it with the user's
 * screen-capture grant, and hands it the pause, resume, stop and snapshot commands.
 */
object RecorderImpl {

    val scope = MainScope()

    @Volatile
    var recorderService: RecorderService? = null

    /** The bound service, under the name that the monitor uses. */
    val service: RecorderService? get() = recorderService

    @Volatile
    var isServiceBound = false

    @Volatile
    var isStarting = false

    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            recorderService = (binder as RecorderService.RecordBinder).service
            isServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            recorderService = null
            isServiceBound = false
        }
    }

    /**
     * Starts a recording with [params] once the user granted the screen capture ([resultCode],
     * [data]) in [activity]: the service comes to the foreground, the engine is prepared, the mic
     * checked, the countdown run, then the engine records.
     */
    fun startRecord(activity: Activity, params: RecordParams, resultCode: Int, data: Intent) {
        if (isStarting) return
        isStarting = true
        ScreenRecorder.grant = resultCode to data
        ScreenRecorder.recordState = CaptureState.PrepareState
        val context = activity.applicationContext
        RecorderAgent.appContext = context
        scope.launch {
            startRecordServiceWithForeground(activity) {
                scope.launch {
                    val service = recorderService
                    if (service == null) {
                        RecorderAgent.onStartFailed(context)
                        return@launch
                    }
                    prepareRecord(context, service, params)
                    if (RecorderAgent.engine == null) {
                        RecorderAgent.onStartFailed(context)
                    } else {
                        RecorderAgent.checkMicThenCountDown(context)
                    }
                    isStarting = false
                }
            }
        }
    }

    /** Starts and binds the recording service, then runs [block] with it in the foreground. */
    fun runWhenForeground(activity: Activity, block: () -> Unit) {
        val context = activity.applicationContext
        scope.launch {
            startRecordService(context, Intent(context, RecorderService::class.java))
            while (isServiceBound && recorderService?.inForeground != true) delay(20)
            block()
        }
    }

    /** Stops any recording, lets go of the service and the projection, and returns to idle. */
    fun exit(context: Context) {
        RecLogger.debug("RecorderImpl") { "exit, service bound: $isServiceBound" }
        RecorderAgent.stop()
        ScreenRecorder.releaseProjection()
        val appContext = context.applicationContext
        if (isServiceBound) {
            runCatching { appContext.unbindService(serviceConnection) }
        }
        appContext.stopService(Intent(appContext, RecorderService::class.java))
        recorderService = null
        isServiceBound = false
        ScreenRecorder.recordState = CaptureState.IdleState
    }

    fun stopRecord(context: Context) {
        recorderService?.stopRecord()
    }

    fun pause(context: Context) {
        recorderService?.pauseRecord()
    }

    fun resume(context: Context) {
        recorderService?.resumeRecord()
    }

    /** A snapshot goes through the service while it holds the capture; otherwise the user is asked for the capture first. */
    fun takeSnapShot(context: Context) {
        val service = recorderService
        if (service != null && ScreenRecorder.mediaProjectionHolder != null) {
            service.takeSnapshot()
        } else {
            context.startActivity(
                Intent(context, GrantRecordPermissionActivity::class.java)
                    .putExtra("extra_action", GrantRecordPermissionActivity.ACTION_TAKE_SNAPSHOT)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** Takes one screenshot with the capture the user just granted in [activity], then lets the service go. */
    fun snapshotWithGrant(activity: Activity, resultCode: Int, data: Intent) {
        ScreenRecorder.grant = resultCode to data
        scope.launch {
            startRecordServiceWithForeground(activity) {
                val service = recorderService
                service?.startMediaProjectionForeground()
                if (service != null && ScreenRecorder.checkContext(service)) {
                    SessionCallback.enabled = false
                    ScreenRecorder.register(service, SessionCallback)
                    SnapshotAgent.exitWhenDone = true
                    service.takeSnapshot()
                } else {
                    exit(activity)
                }
            }
        }
    }
}
