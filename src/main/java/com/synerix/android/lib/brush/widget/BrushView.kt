package com.synerix.android.lib.brush.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.MainScope
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.Log
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import analytics.Analytics
import text.StringBuilders as LogMessages
import com.synerix.android.recorder.base.RecLogger as LogRecords
import utils.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The drawing layer of the brush: each touch stroke adds one path in the current mode (a free
 * curve, a line, a rectangle, a circle, an arrow or a wide mosaic stroke), drawn in colorStr at
 * paintSize. In ERASE mode a tap removes the latest path under the finger (doErase).
 */
class BrushView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class BRUSH_MODE(val modeName: String) {
        DRAW("curve"),
        LINE("line"),
        RECT("rect"),
        CIRCLE("circle"),
        ARROW("arrow"),
        MOSAIC("mosaic"),
        ERASE("erase")
    }

    /** Told when the last path goes (by erase or undo) and when a path is drawn. */
    interface DoodleActionListener {
        fun onEmpty()

        fun onNotEmpty()

        fun emptyPathListAction() = onEmpty()
    }

    /** One drawn stroke and the paint that it was drawn with. */
    class PathItem(val path: Path, val paint: Paint)

    val paths = mutableListOf<PathItem>()

    val doodles get() = paths

    /** The stroke that the finger is drawing now. */
    var currentPath: PathItem? = null

    var brushMode = BRUSH_MODE.DRAW

    var lastBrushMode = BRUSH_MODE.DRAW

    var currentMode by this::brushMode

    var lastMode by this::lastBrushMode

    var activeDoodle by this::currentPath

    var colorStr = "#FFFF3B30"

    var paintSize = 12f

    val eraseRect = Rect()

    val viewMainScope = MainScope()

    var doodleActionListener: DoodleActionListener? = null

    private var startX = 0f
    private var startY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (brushMode == BRUSH_MODE.ERASE) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                doErase(event)
            }
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                val item = PathItem(Path().apply { moveTo(event.x, event.y) }, newPaint())
                currentPath = item
                paths.add(item)
                doodleActionListener?.onNotEmpty()
            }
            MotionEvent.ACTION_MOVE -> currentPath?.let { shape(it.path, event.x, event.y) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPath?.let { shape(it.path, event.x, event.y) }
                currentPath = null
            }
        }
        invalidate()
        return true
    }

    /** Takes the latest path away. */
    fun undo() {
        if (paths.isEmpty()) return
        paths.removeAt(paths.size - 1)
        invalidate()
        if (paths.isEmpty()) doodleActionListener?.onEmpty()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (item in paths) {
            canvas.drawPath(item.path, item.paint)
        }
    }

    private fun newPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = if (brushMode == BRUSH_MODE.MOSAIC) Color.GRAY else Color.parseColor(colorStr)
        strokeWidth = if (brushMode == BRUSH_MODE.MOSAIC) paintSize * 3 else paintSize
    }

    // A free curve grows point by point; the other modes redraw their shape from the start point.
    private fun shape(path: Path, x: Float, y: Float) {
        if (brushMode == BRUSH_MODE.DRAW || brushMode == BRUSH_MODE.MOSAIC) {
            path.lineTo(x, y)
            return
        }
        path.reset()
        when (brushMode) {
            BRUSH_MODE.RECT -> path.addRect(minOf(startX, x), minOf(startY, y), maxOf(startX, x),
                maxOf(startY, y), Path.Direction.CW)
            BRUSH_MODE.CIRCLE -> path.addCircle(startX, startY, hypot(x - startX, y - startY),
                Path.Direction.CW)
            else -> {
                path.moveTo(startX, startY)
                path.lineTo(x, y)
                if (brushMode == BRUSH_MODE.ARROW) {
                    val angle = atan2(y - startY, x - startX)
                    val head = paintSize * 3
                    for (side in floatArrayOf(-0.5f, 0.5f)) {
                        path.moveTo(x, y)
                        path.lineTo(x - head * cos(angle + side), y - head * sin(angle + side))
                    }
                }
            }
        }
    }

    internal fun doErase(
        e: MotionEvent,
    ): Job {
        val touchX = e.x
        val touchY = e.y
        return viewMainScope.launch {
        val startTime = System.currentTimeMillis()
        // The square reaches 10 dp each side of the touch, 20 dp across, with edges truncated to whole
        // pixels.
        val eraseSlop = DimenUtils.dpToPx(10F)
        eraseRect.set((touchX - eraseSlop).toInt(), (touchY - eraseSlop).toInt(),
            (touchX + eraseSlop).toInt(), (touchY + eraseSlop).toInt())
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
    }
}
