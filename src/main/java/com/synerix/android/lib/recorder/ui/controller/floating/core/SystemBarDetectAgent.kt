/*
 * Measures how far the system bars inset a probe view from the screen edges. Once the lazily
 * created detectView has been laid out, widthListener compares its width with the screen width and
 * reports a horizontal offset to callback. heightListener instead stores either 0 or the shared
 * cachedBarOffset in AppPrefs. Each listener unregisters itself and removes the probe from the
 * window.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.core

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import com.synerix.android.lib.recorder.util.obtainWindowManager
import com.synerix.android.lib.recorder.util.ScreenUtils.screenHeight
import com.synerix.android.lib.recorder.util.ScreenUtils.screenWidth
import com.synerix.android.recorder.base.app.AppPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.math.abs

/**
 * 用于检测系统屏幕顶部statusBar的显示效果
 */
internal class SystemBarDetectAgent(val context: Context) {

    var callback: OffsetDetectListener? = null

    val detectView by lazy { View(context) }
    val widthListener = WidthDetectListener(this)
    val heightListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            detectView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            // Example: a screen height of 2400, a navigation bar of 130 and a probe height of 2300
            // give gaps of 100 and 30. Both are at least 6, so 0 is stored. A probe height of 2400
            // stores cachedBarOffset instead.
            if (detectView.height > 0) {
                AppPrefs.setInt(
                    "system_portrait_status_bar_offset",
                    if (abs(context.screenHeight() - detectView.height) >= 6 &&
                        abs(context.screenHeight() - detectView.height - navigationBarHeight) >= 6
                    ) 0 else cachedBarOffset
                )
            }
            try {
                if (detectView.parent != null) {
                    context.obtainWindowManager().removeViewImmediate(detectView)
                }
            } catch (t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }
    }

    class WidthDetectListener(private val agent: SystemBarDetectAgent) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            agent.detectView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            if (agent.detectView.width > 0) {
                // 差值在 6px 以内视为相等
                val offset = when {
                    abs(agent.context.screenWidth() - agent.detectView.width) < 6 ||
                            abs(agent.context.screenWidth() - agent.detectView.width - cachedBarOffset) < 6 -> 0
                    abs(agent.context.screenWidth() - agent.detectView.width - agent.navigationBarHeight) < 6 ||
                            abs(agent.context.screenWidth() - agent.detectView.width - agent.navigationBarHeight - cachedBarOffset) < 6 ->
                        agent.navigationBarHeight
                    else -> agent.context.screenWidth() - agent.detectView.width - cachedBarOffset
                }
                // Negative results from the fallback branch are raised to 0.
                agent.callback?.onOffsetDetected(offset.coerceAtLeast(0))
            }
            // The callback is cleared after one report, so a caller must set it again for each
            // measurement.
            agent.callback = null
            try {
                if (agent.detectView.parent != null) {
                    agent.context.obtainWindowManager().removeViewImmediate(agent.detectView)
                }
            } catch (t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }
    }

    /**
     * Read from the platform's navigation_bar_height dimen; the value is 0 when that resource is
     * absent.
     */
    private val navigationBarHeight by lazy {
        context.run {
            val resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            )
            if (resourceId != 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }
    }

    companion object {
        /**
         * Shared by every agent and used by both listeners as an extra offset in their
         * comparisons.
         */
        var cachedBarOffset = 0
    }

}

/** Told the offset that the status or navigation bar takes from the side of the screen. */
internal fun interface OffsetDetectListener {
    fun onOffsetDetected(offset: Int)
}
