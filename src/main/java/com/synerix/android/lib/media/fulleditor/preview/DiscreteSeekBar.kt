/*
 * A SeekBar that draws a tick drawable at each progress value given to setDiscreteList, on top of
 * the normal bar. It then draws the thumb again so the thumb is not covered by the ticks. The tick
 * drawable and the right-to-left flag come from lazily evaluated SeekBarValueProvider instances
 * with indices 0 and 1, and their values are cast to Drawable and Boolean. Replacing the list
 * invalidates the view so the ticks are redrawn.
 */
package com.synerix.android.lib.media.fulleditor.preview

import preview.SeekBarValueProvider
import utils.DimenUtils
import utils.MathUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.ceil

@SuppressLint("AppCompatCustomView", "UseCompatLoadingForDrawables")
class DiscreteSeekBar(context: Context?, attributeSet: AttributeSet?) : SeekBar(context!!, attributeSet) {
    companion object {
        const val INITIAL_STATE = 0
    }

    private val tickDrawableLazy = lazy(SeekBarValueProvider(this, 0))

    private val isRtlLazy = lazy(SeekBarValueProvider(this, 1))

    private val discreteList = arrayListOf<Number>()

    private val tickDrawable: Drawable
        get() = tickDrawableLazy.value as Drawable

    private val isRtl: Boolean
        get() = isRtlLazy.value as Boolean

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty list skips tick drawing, and requiring max > 0 keeps the stepX division below
        // from dividing by zero.
        if (discreteList.isNotEmpty() && max > 0) {
            val w = tickDrawable.intrinsicWidth
            val h = tickDrawable.intrinsicHeight
            // The bounds are centred on the origin, so a tick is centred wherever the canvas is
            // translated. An intrinsic width of 9 gives ceil(4.5) = 5 and bounds from -5 to 5,
            // while a negative size falls back to 1.
            val halfW = if (w >= 0) MathUtils.roundToInt(ceil(w / 2f)) else 1
            val halfH = if (h >= 0) MathUtils.roundToInt(ceil(h / 2f)) else 1
            tickDrawable.setBounds(-halfW, -halfH, halfW, halfH)

            canvas.run {
                val saveCount = save()
                // Width and height are the view's, not the canvas's
                translate(paddingLeft.toFloat(), this@DiscreteSeekBar.height / 2.toFloat())
                // For example, width 1000, padding 20 on each side and max 100 give 9.6 px per
                // progress unit.
                val stepX = (this@DiscreteSeekBar.width - paddingLeft - paddingRight).toFloat() / max
                if (isRtl) {
                    // In right-to-left layouts the origin starts at the right end of the track and
                    // ticks move leftwards.
                    translate((this@DiscreteSeekBar.width - paddingLeft - paddingRight).toFloat(), 0f)
                }
                for (progress in discreteList) {
                    val offset = progress.toInt() * stepX
                    if (isRtl) {
                        translate(-offset, 0f)
                    } else {
                        translate(offset, 0f)
                    }
                    tickDrawable.draw(canvas)
                }
                restoreToCount(saveCount)
            }
            // The thumb is drawn a second time after the ticks so it stays above them.
            if (thumb != null) {
                canvas.run {
                    val saveCount = save()
                    translate(
                        (paddingLeft - thumbOffset).toFloat(),
                        paddingTop.toFloat()
                    )
                    thumb.draw(canvas)
                    restoreToCount(saveCount)
                }
            }
        }
    }

    /**
     * The incoming list is copied, so later changes to the caller's list have no effect until this
     * is called again.
     */
    fun setDiscreteList(list: List<Int>) {
        discreteList.clear()
        discreteList.addAll(list)
        invalidate()
    }
}
