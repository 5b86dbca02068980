/*
 * Handles the photo editor's cancel, done and save buttons by type code. Cancel hides the crop
 * view, clears the content container and turns brushing off. Done snapshots the brush layer on the
 * main thread and merges it through coverBrushBitmap in a background coroutine. It then shows the
 * result in the crop view, while the brush panel is hidden at once. Any other type saves the view
 * model's current bitmap off the main thread.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoEditClickListener(
    private val activity: PhotoEditActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            TYPE_CANCEL -> {
                activity.binding.cropView.visibility = View.INVISIBLE
                activity.binding.flContent.removeAllViews()
                activity.setBrushEnabled(false)
            }

            TYPE_DONE -> {
                val brushView = activity.binding.brushView
                val config = Bitmap.Config.ARGB_8888
                // The snapshot needs a real width and height. An unlaid view would give a zero
                // size, which createBitmap rejects.
                if (!brushView.isLaidOut) {
                    throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
                }
                // 将画笔层绘制成位图
                val bitmap = Bitmap.createBitmap(brushView.width, brushView.height, config)
                val canvas = Canvas(bitmap)
                // Shifting by the scroll offset puts the visible area at the bitmap's origin.
                canvas.translate(-brushView.scrollX.toFloat(), -brushView.scrollY.toFloat())
                brushView.draw(canvas)
                activity.viewModel.viewModelScope.launch(Dispatchers.Default) {
                    val editBitmap = activity.coverBrushBitmap(bitmap)
                    withContext(Dispatchers.Main) {
                        activity.binding.cropView.setImageBitmap(editBitmap)
                    }
                }
                activity.binding.brushView.visibility = View.INVISIBLE
                activity.binding.flContent.removeAllViews()
                activity.setBrushEnabled(false)
            }

            else -> {
                // Nothing is saved while bitmapState holds null.
                activity.viewModel.bitmapState.value?.apply {
                    activity.viewModel.viewModelScope.launch(Dispatchers.Default) {
                        activity.saveEditedBitmap(this@apply)
                    }
                }
            }
        }
    }

    companion object {
        const val TYPE_CANCEL = 0
        const val TYPE_DONE = 1
    }
}
