package com.synerix.android.lib.media.fulleditor.trim.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import kotlin.math.abs

/**
 * The range bar of a clip's trim: two handles over the clip's length (duration, ms) that pick
 * startRangeTime..endRangeTime. In SIDES mode the range is what stays, in MIDDLE mode what is
 * cut out; the part that goes is shaded. A drag moves the nearer handle.
 */
class RangeSeekBarContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class Mode { SIDES, MIDDLE }

    var mode = Mode.SIDES
        private set

    var duration = 0L
        set(value) {
            field = value
            resetRange(mode)
        }

    var startRangeTime = 0L
        private set

    var endRangeTime = 0L
        private set

    /** The play position (ms) marked on the bar; negative marks none. */
    var playPosition = -1L
        set(value) {
            field = value
            invalidate()
        }

    /** The thumbnails under the bar, where a provider gives them. */
    var thumbnailProvider: ThumbnailProvider? = null

    private var draggingStart = true
    private val shade = Paint().apply { color = Color.argb(160, 0, 0, 0) }
    private val handle = Paint().apply {
        color = context.resources.getColor(R.color.themeColor)
        strokeWidth = 6f
    }

    private val mark = Paint().apply {
        color = Color.WHITE
        strokeWidth = 3f
    }

    init {
        setWillNotDraw(false)
    }

    /** Whether the handles have left the whole clip. */
    fun isRangeChanged() = startRangeTime != 0L || endRangeTime != duration

    /** Back to the whole clip, for the mode given. */
    fun resetRange(mode: Mode) {
        this.mode = mode
        startRangeTime = 0L
        endRangeTime = duration
        invalidate()
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        invalidate()
    }

    /** Moves the range; it is kept inside the clip and in order. */
    fun setRange(start: Long, end: Long) {
        startRangeTime = start.coerceIn(0L, duration)
        endRangeTime = end.coerceIn(startRangeTime, duration)
        invalidate()
    }

    private fun xOf(time: Long) = if (duration <= 0L) 0f else width * time.toFloat() / duration

    private fun timeOf(x: Float) = if (width <= 0) 0L else (duration * (x / width)).toLong()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = xOf(startRangeTime)
        val end = xOf(endRangeTime)
        val h = height.toFloat()
        if (mode == Mode.SIDES) {
            canvas.drawRect(0f, 0f, start, h, shade)
            canvas.drawRect(end, 0f, width.toFloat(), h, shade)
        } else {
            canvas.drawRect(start, 0f, end, h, shade)
        }
        canvas.drawLine(start, 0f, start, h, handle)
        canvas.drawLine(end, 0f, end, h, handle)
        if (playPosition >= 0L) canvas.drawLine(xOf(playPosition), 0f, xOf(playPosition), h, mark)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val time = timeOf(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                draggingStart = abs(time - startRangeTime) <= abs(time - endRangeTime)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP ->
                if (draggingStart) setRange(minOf(time, endRangeTime), endRangeTime) else setRange(startRangeTime, time)
        }
        return true
    }
}

/** The thumbnails that a range bar shows under its handles. */
interface ThumbnailProvider {
    fun getThumbnailCount(): Int

    fun getThumbnailView(int: Int): android.widget.ImageView

    fun getCount(): Int
}
