/*
 * Keeps the face cam's floating overlay: the binding's root view sits on the screen through the
 * window manager with one shared set of layout parameters. The two touch helpers change those
 * parameters as the finger moves and push them with update(). DragTouchHelper shifts the window's
 * place, and ScaleWindowTouchHelper keeps it square while resizing. The showing flag is only set
 * from outside (FaceCamService clears it when closing), and isShowing reads it.
 */
package com.synerix.android.lib.facecam.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import facecamlayout.ActivityFaceCamBinding

/** The floating face-cam window: its view, its place on the screen and its touch handling. */
class FaceCamFloatWindow(val context: Context, val binding: ActivityFaceCamBinding) {

    /**
     * FaceCamService.closeFaceCam also uses this manager to take the root view off the screen.
     */
    val winMgr: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * One params object is shared by initWindow, both touch helpers and update(), so any change to
     * it shows on the next update().
     */
    val windowStyle = WindowStyle()

    var showing = false

    val isShowing: Boolean
        get() = showing

    var closeClickListener: View.OnClickListener? = null

    var switchCameraListener: View.OnClickListener? = null

    /** The window's layout parameters: an overlay that does not take focus. */
    class WindowStyle {
        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            // Without focus, keys go to the app behind, and touches outside the window pass
            // through to it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            format = PixelFormat.TRANSLUCENT
            // With the top-start anchor, x and y are offsets in pixels from the screen's top-left
            // corner.
            gravity = Gravity.TOP or Gravity.START
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    fun onShown() {
        binding.preview.visibility = View.VISIBLE
    }

    /** Hides or shows the preview, keeping the buttons. */
    fun toggleMinimize() {
        binding.preview.visibility = if (binding.preview.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun update() {
        // updateViewLayout fails for a view that is not attached, so nothing is pushed while the
        // window is off the screen.
        if (binding.root.parent != null) {
            winMgr.updateViewLayout(binding.root, windowStyle.params)
        }
    }

    /** Moves the window with the finger. */
    inner class DragTouchHelper : View.OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw screen coordinates are used because view-local ones shift as the window
                    // moves under the finger; a move from rawX 100 to 130 adds 30 to x.
                    windowStyle.params.x += (event.rawX - lastX).toInt()
                    windowStyle.params.y += (event.rawY - lastY).toInt()
                    lastX = event.rawX
                    lastY = event.rawY
                    update()
                }
            }
            // Taking ACTION_DOWN is what makes the later MOVE events of the gesture arrive here.
            return true
        }
    }

    /** Resizes the window by dragging its corner. */
    inner class ScaleWindowTouchHelper : View.OnTouchListener {
        private var lastX = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> lastX = event.rawX
                MotionEvent.ACTION_MOVE -> {
                    val root = binding.root
                    // The new side is the current width plus the horizontal drag, clamped to the
                    // size limits: width 300 dragged 50 px gives 350, while width 980 dragged 50
                    // px stops at 1000.
                    val size = (root.width + (event.rawX - lastX)).toInt().coerceIn(MIN_SIZE, MAX_SIZE)
                    windowStyle.params.width = size
                    windowStyle.params.height = size
                    lastX = event.rawX
                    update()
                }
            }
            return true
        }
    }

    companion object {
        const val TAG = "FaceCamFloatWindow"
        /**
         * The limits are in pixels, not dp.
         */
        private const val MIN_SIZE = 200
        private const val MAX_SIZE = 1000
    }
}
