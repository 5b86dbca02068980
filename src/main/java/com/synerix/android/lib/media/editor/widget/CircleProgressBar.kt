/*
 * The progress setter clamps its value to 0..100 and then redraws. onDraw strokes an arc clockwise
 * from the top, 3.6 degrees per percent, so 25 gives a 90-degree quarter ring.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled to progress out of 100 (the storage usage on the main screen). */
open class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    var progress = 0
        set(value) { field = value.coerceIn(0, 100); invalidate() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        // The inset of 3 is half the 6px stroke, so the ring is not clipped at the view's edge.
        oval.set(3f, 3f, width - 3f, height - 3f)
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
