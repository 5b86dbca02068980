package com.synerix.android.lib.brush.widget

import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import analytics.Analytics
import text.StringBuilders as LogMessages
import com.synerix.android.recorder.base.RecLogger as LogRecords
import utils.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun BrushView.doErase(
    e: MotionEvent,
) = viewMainScope.launch {
    val startTime = System.currentTimeMillis()
    // The square reaches 10 dp each side of the touch, 20 dp across, with edges truncated to whole
    // pixels.
    val eraseSlop = DimenUtils.dpToPx(10F)
    eraseRect.set((e.x - eraseSlop).toInt(), (e.y - eraseSlop).toInt(),
        (e.x + eraseSlop).toInt(), (e.y + eraseSlop).toInt())
    // Picks the most recently drawn path that passes through the touch area.
    val itemToErase = paths.reversed().find { item ->
        val rectF = RectF(eraseRect)
        val pathMeasure = PathMeasure(item.path, false)
        // The step is a 200th of the length with a 10 px floor; a length under 2000 px uses 10 px,
        // and 4000 px gives 20 px.
        val pathDistance = (pathMeasure.length / 200F).coerceAtLeast(10F)
        val posTan = FloatArray(2)
        // A path shorter than 1 px gives zero samples, so it can never be erased.
        val sampleCount = pathMeasure.length.toInt()
        var index = 0
        while (index < sampleCount) {
            pathMeasure.getPosTan(index * pathDistance, posTan, null)
            if (rectF.contains(posTan[0], posTan[1])) {
                return@find true
            }
            index++
        }
        return@find false
    }
    if (itemToErase != null) {
        paths.remove(itemToErase)
        Analytics.logEvent("r_4_7_5popup_brush_erase")
        if (paths.isEmpty()) {
            // The empty-list action always runs on the main dispatcher, as a child of this job.
            launch(Dispatchers.Main) {
                doodleActionListener?.emptyPathListAction()
            }
        }
    } else {
        if (AppLogger.isLoggable(Log.WARN)) {
            val message = LogMessages.warnMessage("Thread[", Thread.currentThread().name,
                "]: method->onSingleTapUp not found", "MiddleDoodleView")
            if (AppLogger.recordEnabled) {
                LogRecords.append("MiddleDoodleView", message, AppLogger.records)
            }
            if (AppLogger.writeEnabled) {
                LogWriter.warn("MiddleDoodleView", message)
            }
        }
    }
    val totalDuration = System.currentTimeMillis() - startTime
    // 16 ms is about one frame at 60 Hz; the logged count uses integer division, so 50 ms reports
    // 3 frames.
    if (totalDuration > 16L) {
        if (AppLogger.isLoggable(Log.WARN)) {
            val message = LogMessages.warnDetail("Thread[", Thread.currentThread().name, "]: ",
                "method->onSingleTapUp will skip frame:${totalDuration / 16}", "MiddleDoodleView")
            if (AppLogger.recordEnabled) {
                LogRecords.append("MiddleDoodleView", message, AppLogger.records)
            }
            if (AppLogger.writeEnabled) {
                LogWriter.warn("MiddleDoodleView", message)
            }
        }
    }
    // The duration is logged on every tap, erased or not.
    if (AppLogger.isLoggable(Log.INFO)) {
        val message = LogMessages.infoDetail("Thread[", Thread.currentThread().name, "]: ",
            "method->onSingleTapUp duration: $totalDuration", "MiddleDoodleView")
        if (AppLogger.recordEnabled) {
            LogRecords.append("MiddleDoodleView", message, AppLogger.records)
        }
        if (AppLogger.writeEnabled) {
            LogWriter.info("MiddleDoodleView", message)
        }
    }
    // A redraw is requested even when nothing was erased.
    postInvalidate()
}
