package com.synerix.android.lib.facecam

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.synerix.android.lib.facecam.ui.FaceCamFloatWindow
import com.synerix.android.recorder.base.RecLogger

/**
 * One face-cam session: the floating camera window and the lifecycle its observers follow. The
 * camera itself is a stand-in here: the preview is a plain frame, so pausing, resuming and
 * switching only change the session's state.
 */
class FaceCamService(val context: Context) : LifecycleOwner {

    var floatWindow: FaceCamFloatWindow? = null

    var lifecycleRegistry = LifecycleRegistry(this)

    /** The front camera is used unless switched. */
    var frontCamera = true
        private set

    var cameraPaused = false
        private set

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /** Places the window at its starting spot, at its starting size (160 dp). */
    fun initWindow() {
        floatWindow?.windowStyle?.params?.apply {
            x = 0
            y = 0
            width = (160 * context.resources.displayMetrics.density).toInt()
            height = width
        }
    }

    fun switchCamera() {
        frontCamera = !frontCamera
        RecLogger.log(TAG) { "switchCamera front=$frontCamera" }
    }

    fun pauseCamera() {
        cameraPaused = true
    }

    fun resumeCamera() {
        cameraPaused = false
    }

    /** Takes the window off the screen and ends the session's lifecycle. */
    fun closeFaceCam() {
        floatWindow?.let { window ->
            val root = window.binding.root
            if (root.parent != null) {
                runCatching { window.winMgr.removeView(root) }
            }
            window.showing = false
        }
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        }
    }

    companion object {
        const val TAG = "FaceCamService"
    }
}
