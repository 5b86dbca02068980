package com.synerix.android.lib.brush.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.synerix.android.lib.brush.BrushViewModel

/** The brush's colours: a tap on one draws in it from then on and closes the picker. */
class BrushColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun bindBrushView(brushView: BrushView) {
        removeAllViews()
        val size = (40 * resources.displayMetrics.density).toInt()
        for (color in COLORS) {
            addView(View(context).apply {
                setBackgroundColor(Color.parseColor(color))
                setOnClickListener {
                    brushView.colorStr = color
                    this@BrushColorView.visibility = View.GONE
                    BrushViewModel.instance.refreshCanvas()
                }
            }, LayoutParams(size, size))
        }
    }

    companion object {
        /** The brush size bar's end stands for this many pixels. */
        const val MAX_PAINT_SIZE = 60f
        private val COLORS = arrayOf("#FFFF3B30", "#FFFFCC00", "#FF34C759", "#FF007AFF", "#FFFFFFFF", "#FF000000")
    }
}
