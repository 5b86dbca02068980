/*
 * Shows a full-screen overlay window, drawn over other apps, that holds a drawing surface and a
 * toolbar of brush tools. The constructor builds the window parameters once. show() resets them,
 * adds the root view to the WindowManager and wires the tool, undo, close and pane-toggle clicks.
 * hide() clears the drawing and detaches the view. The toolModes map ties each tool icon to a
 * BRUSH_MODE, and selectTool keeps one icon selected while copying its mode into the BrushView and
 * saving the previous mode in lastMode, which the doodle listener uses to leave erase once the
 * canvas is empty.
 */
package com.synerix.android.lib.brush.window

import analytics.Analytics
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.view.children
import brushlayout.BrushPanelBinding
import com.synerix.android.fullapp.setting.ClickHandler
import com.synerix.android.lib.brush.BrushCanvasManager
import com.synerix.android.lib.brush.widget.BrushView
import com.synerix.android.lib.brush.widget.BrushView.BRUSH_MODE
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWinLayoutParams as WindowStyle
import com.synerix.android.lib.recorder.util.isOppoRom
import com.synerix.android.lib.recorder.util.notifyBrushShow
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * brush功能的主界面
 */
class BrushCanvasWindow(private val context: Context, val binding: BrushPanelBinding) : BrushCanvasManager.CanvasCallback {
    private val tag = "BrushCanvasWindow"
    /**
     * Set true only at the end of a successful show and false in hide. While it is true,
     * selectTool ignores a tap on the tool that is already active.
     */
    private var showing = false
    private lateinit var winMgr: WindowManager
    private lateinit var windowStyle: WindowStyle

    /**
     * Keys are the toolbar icons. selectTool ignores any view that is not a key. onEmpty looks
     * this map up in reverse to find the icon for a saved mode.
     */
    private val toolModes: Map<View, BRUSH_MODE> = mapOf(
        binding.ivCurve to BRUSH_MODE.DRAW,
        binding.ivLine to BRUSH_MODE.LINE,
        binding.ivRect to BRUSH_MODE.RECT,
        binding.ivCircle to BRUSH_MODE.CIRCLE,
        binding.ivArrow to BRUSH_MODE.ARROW,
        binding.ivMosaic to BRUSH_MODE.MOSAIC,
        binding.ivErase to BRUSH_MODE.ERASE
    )

    /**
     * Starts as curve/DRAW so that the first selectTool call has an icon to deselect.
     */
    private var currentTool: Pair<View, BRUSH_MODE> = binding.ivCurve to BRUSH_MODE.DRAW

    init {
        winMgr = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = WindowManager.LayoutParams().apply {
            windowAnimations = 0
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            // Example: API 25 is not below N_MR1 (25) and not at least O (26), so it gets
            // TYPE_PHONE. Below 25, TYPE_PHONE is also used when isOppoRom() is true.
            type = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !isOppoRom() -> WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else -> WindowManager.LayoutParams.TYPE_PHONE
            }
            x = 0
            y = 0
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // This overrides the START|TOP gravity set above. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window's bounds reach the windows behind it.
        windowStyle = WindowStyle(layoutParams).apply {
            layoutParams.gravity = Gravity.TOP or Gravity.LEFT
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        }
    }

    /**
     * visible controls the whole panel. enableControls controls only the toggle and the tool pane.
     * The toggle's selected state is left as it was.
     */
    fun setControlsVisible(visible: Boolean, enableControls: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
        if (enableControls) {
            binding.paneToggle.isEnabled = true
            binding.lLBrushControlPane.visibility = View.VISIBLE
        } else {
            binding.paneToggle.isEnabled = false
            binding.lLBrushControlPane.visibility = View.GONE
        }
    }

    /**
     * The current mode is saved into lastMode before being reset to DRAW. removeViewImmediate runs
     * only while the view is attached, so a second call skips it. currentTool is not reset here.
     */
    fun hide() {
        val floatView = binding.root
        val brushView = binding.brushView
        brushView.doodles.clear()
        brushView.lastMode = brushView.currentMode
        brushView.currentMode = BRUSH_MODE.DRAW
        brushView.activeDoodle = null
        brushView.invalidate()
        if (floatView.parent != null) {
            winMgr.removeViewImmediate(floatView)
        }
        showing = false
    }

    /**
     * Only direct children of the pane whose tag is the string "paintMode" get the click listener.
     */
    private fun initSwitchListener(listener: (View) -> Unit) {
        binding.lLBrushControlPane.children
            .filter { (it.tag as? String) == "paintMode" }
            .forEach { it.setOnClickListener(listener) }
    }

    fun show() {
        Analytics.logEvent("r_4_7_1popup_brush_toolbar_show")
        notifyBrushShow(context)
        // The position, full-screen size and, on Android P and later, short-edge cutout mode are
        // set again on every show, so the canvas can extend into a display cutout.
        windowStyle.params.apply {
            x = 0
            y = 0
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // This is a local function so that one try/catch covers both attaching the view and wiring
        // the listeners. If the view is already attached, it logs and returns without rewiring
        // anything.
        fun addToWindow() {
            val floatView = binding.root
            if (floatView.parent != null) {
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
                return
            }
            if (floatView.parent == null) {
                winMgr.addView(floatView, windowStyle.params)
            }
            // Erase stays disabled until the BrushView reports content through onNotEmpty.
            binding.ivErase.isEnabled = false
            binding.brushView.doodleActionListener = object : BrushView.DoodleActionListener {
                override fun onEmpty() {
                    binding.ivErase.isEnabled = false
                    binding.ivErase.isSelected = false
                    // Example: the user draws with LINE, taps erase and clears everything.
                    // lastMode is LINE, so ivLine is found here and reselected because the current
                    // mode is ERASE.
                    val brushPair = toolModes.entries.find { it.value == binding.brushView.lastMode }?.key
                    if (brushPair != null && binding.brushView.currentMode == BRUSH_MODE.ERASE) {
                        selectTool(brushPair)
                    }
                }

                override fun onNotEmpty() {
                    binding.ivErase.isEnabled = true
                    binding.ivErase.isSelected = false
                }

            }
            // showing is still false at this point, so this runs even when currentTool is already
            // DRAW. It marks ivCurve selected again and puts the BrushView back in DRAW.
            selectTool(binding.ivCurve)
            initSwitchListener {
                selectTool(it)
                // selectTool has already run. A tapped view with no mapped mode stops here and
                // sends no analytics.
                val mode = toolModes[it] ?: return@initSwitchListener
                when (mode) {
                    BRUSH_MODE.ERASE ->
                        Analytics.logEvent("r_4_7_4popup_brush_toolbar_erase_tap")
                    else ->
                        Analytics.onEvent("r_4_7_3popup_brush_toolbar_brush_tap") {
                            putString("type", mode.modeName)
                        }
                }
            }
            binding.paneToggle.setOnClickListener(PaneClickListener())
            binding.actionButton.setOnClickListener(ClickHandler(this, 1))
            binding.optionButton.setOnClickListener(BrushClickListener(0))
            binding.confirmView.setOnSureClickListener(BrushClickListener(3))
            // This is reached only when every step above succeeded.
            showing = true
        }

        try {
            addToWindow()
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun selectTool(view: View) {
        val mode = toolModes[view] ?: return
        if (showing) {
            // The same-mode check applies only while showing. Before that, the tool is always
            // reapplied.
            if (currentTool.second == mode) return
        }
        currentTool.first.isSelected = false
        currentTool = view to mode
        val brushView = binding.brushView
        // The mode being replaced becomes lastMode, which onEmpty later uses to restore a drawing
        // tool.
        brushView.lastMode = brushView.currentMode
        brushView.currentMode = mode
        view.isSelected = true
    }

    /** Brings the toolbar back ([isNormal]) with its tools on ([saveIv]). */
    override fun onUpdate(isNormal: Boolean, saveIv: Boolean) = setControlsVisible(isNormal, saveIv)

    /** Shows or hides the tools. */
    inner class PaneClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A selected toggle means the tool pane is hidden.
            binding.paneToggle.isSelected = !binding.paneToggle.isSelected
            binding.lLBrushControlPane.visibility = if (binding.paneToggle.isSelected) View.GONE else View.VISIBLE
        }
    }

    /** The toolbar's other buttons: 0 undoes the latest path, 3 closes the brush. */
    inner class BrushClickListener(private val which: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (which) {
                0 -> binding.brushView.undo()
                3 -> {
                    // The canvas is cleared and detached before FloatingController.resume is
                    // called.
                    hide()
                    FloatingController.resume(context, false)
                }
            }
        }
    }
}
