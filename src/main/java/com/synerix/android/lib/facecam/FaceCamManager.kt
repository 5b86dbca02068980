/*
 * Opens and closes a floating camera-preview window through a FaceCamService that is created
 * lazily. start() stores the application context and creates the session once. When no window is
 * showing and both overlay and camera permissions are granted, it starts a lifecycle, builds the
 * window the first time, attaches it to the WindowManager and wires close, switch, minimize, scale
 * and drag handling. Each start posts CAMERASTATE.START whether or not the window opened, and stop
 * posts STOP. release() stops the session and drops it, so the next start builds a fresh one.
 */
package com.synerix.android.lib.facecam

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.media.bridge.AppEvents
import appstate.RecordMode
import android.view.View
import com.synerix.android.lib.brush.FaceCamEventObserver
import com.synerix.android.lib.facecam.ui.FaceCamFloatWindow
import com.synerix.android.lib.facecam.ui.WindowClickListener
import permission.PermissionHelper.hasCameraPermission
import permission.PermissionHelper.hasOverlayPermission
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.CAMERASTATE
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.log.L
import com.google.firebase.crashlytics.FirebaseCrashlytics
import facecamlayout.ActivityFaceCamBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class FaceCamManager {

    private lateinit var context: Context
    private var session: FaceCamService? = null
    var pauseState: CAMERA_PAUSE_RESUME_EVENT = CAMERA_PAUSE_RESUME_EVENT.IDLE

    fun start(context: Context) {
        // Only the application context is kept, so the manager does not hold on to an Activity.
        this.context = context.applicationContext
        if (session == null) {
            session = FaceCamService(this.context.applicationContext)
        }
        // This cannot be null, since it was assigned just above if it was missing.
        val service = session!!
        val currentWindow = service.floatWindow
        if (currentWindow == null || !currentWindow.showing) {
            // Each missing permission only writes a log entry. The START event below is still
            // posted.
            if (!hasOverlayPermission(service.context)) {
                RecLogger.log(FaceCamService.TAG, FaceCamOpenNoFloatPermission)
            } else if (!hasCameraPermission(service.context)) {
                RecLogger.log(FaceCamService.TAG, FaceCamOpenNoCameraPermission)
            } else {
                // A fresh registry in STARTED state is created on each opening. LiveData delivers
                // values only to owners that are STARTED or later, so the observer below can
                // receive events.
                val registry = LifecycleRegistry(service)
                service.lifecycleRegistry = registry
                registry.currentState = Lifecycle.State.STARTED
                // The window and the state observer are created once per session. Later openings
                // reuse them.
                if (service.floatWindow == null) {
                    val faceCamBinding = DataBindingUtil.inflate<ActivityFaceCamBinding>(
                        LayoutInflater.from(service.context),
                        R.layout.activity_face_cam, null, false, null
                    )
                    val window = FaceCamFloatWindow(service.context, faceCamBinding!!)
                    service.floatWindow = window
                    window.closeClickListener = View.OnClickListener { service.closeFaceCam() }
                    window.switchCameraListener = View.OnClickListener { service.switchCamera() }
                    service.initWindow()
                    FaceCamEvent.stateEvent.observe(service, FaceCamEventObserver(service, 1))
                }
                val floatWindow = service.floatWindow
                if (floatWindow != null) {
                    val floatView = floatWindow.binding.root
                    try {
                        // An already attached view is only logged. Its listeners and showing flag
                        // stay as they were.
                        if (floatView.parent != null) {
                            val tag = FaceCamFloatWindow.TAG
                            if (RecLogger.isLoggable(Log.DEBUG)) {
                                val message = "Thread[${Thread.currentThread().name}]: FloatWindow show already, return!"
                                Log.d(tag, message)
                                if (RecLogger.collectLogs) {
                                    RecLogger.logList.add(Pair(tag, message))
                                }
                                if (RecLogger.writeLogFile) {
                                    L.log(tag, message)
                                }
                            }
                        } else {
                            if (floatView.parent == null) {
                                floatWindow.winMgr.addView(floatView, floatWindow.windowStyle.params)
                            }
                            val closeListener = floatWindow.closeClickListener
                            if (closeListener != null) {
                                floatWindow.binding.ivClose.setOnClickListener(closeListener)
                            }
                            // The switch button gets a WindowClickListener(0, ...) rather than
                            // switchCameraListener itself. switchCameraListener only has to be
                            // non-null for this wiring to happen.
                            if (floatWindow.switchCameraListener != null) {
                                floatWindow.binding.ivSwitchCamera.setOnClickListener(
                                    WindowClickListener(0, floatWindow, floatView)
                                )
                            }
                            floatWindow.binding.ivMinimize.setOnClickListener { floatWindow.toggleMinimize() }
                            floatWindow.binding.ivScale.setOnTouchListener(floatWindow.ScaleWindowTouchHelper())
                            floatView.setOnTouchListener(floatWindow.DragTouchHelper())
                            // Marks the window as showing, so later start calls skip the whole
                            // opening path.
                            floatWindow.showing = true
                            floatWindow.onShown()
                        }
                    } catch (e: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }

        // This is posted after every start, including when a permission was missing or the window
        // was already showing.
        AppEvents.cameraStateEvent.postValue(CAMERASTATE.START)
        if (RecordMode.Holder.instance.isBasicMode) {
            // In basic mode the camera still opens, but a long toast tells the user it is not
            // recorded.
            Toast.makeText(this.context, R.string.vidma_basic_mode_not_rec, Toast.LENGTH_LONG).show()
        }
    }

    fun stop() {
        session?.closeFaceCam()
        val event = AppEvents.videoActionEvent
        AppEvents.cameraStateEvent.postValue(CAMERASTATE.STOP)
    }

    /** The session while one exists. */
    val controller: FaceCamService?
        get() = session

    fun pauseCamera() {
        session?.pauseCamera()
    }

    fun resumeCamera(context: Context) {
        session?.resumeCamera()
    }

    /** Closes the window and lets go of the session. */
    fun release() {
        // stop runs first so the window is closed through the old session before the session is
        // dropped.
        stop()
        session = null
        pauseState = CAMERA_PAUSE_RESUME_EVENT.IDLE
    }

    companion object {
        @Volatile
        var instance: FaceCamManager? = null

    }

}
