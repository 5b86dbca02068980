/*
 * Handles the brush panel's buttons by type code. Cancel hides the brush view, empties the content
 * container and discards all drawn paths. It also stores the current mode as the last mode before
 * resetting to draw, then disables brushing. Any other type closes the activity.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View
import com.synerix.android.lib.brush.widget.BrushView

class PhotoEditClearClickListener(
    private val activity: PhotoEditActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_CANCEL -> {
                activity.binding.brushView.visibility = View.INVISIBLE
                activity.binding.flContent.removeAllViews()
                val brushView = activity.binding.brushView
                brushView.paths.clear()
                brushView.lastBrushMode = brushView.brushMode
                brushView.brushMode = BrushView.BRUSH_MODE.DRAW
                brushView.currentPath = null
                brushView.invalidate()
                activity.setBrushEnabled(false)
            }

            else -> {
                activity.finish()
            }
        }
    }

    companion object {
        const val TYPE_CANCEL = 0
    }
}
