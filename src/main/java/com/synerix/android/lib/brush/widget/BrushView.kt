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

    /** Told when an erase leaves no path. */
    interface DoodleActionListener {
        fun emptyPathListAction()
    }

    /** One drawn stroke and the paint that it was drawn with. */
    class PathItem(val path: Path, val paint: Paint)

    val paths = mutableListOf<PathItem>()

    /** The stroke that the finger is drawing now. */
    var currentPath: PathItem? = null

    var brushMode = BRUSH_MODE.DRAW

    var lastBrushMode = BRUSH_MODE.DRAW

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
}
