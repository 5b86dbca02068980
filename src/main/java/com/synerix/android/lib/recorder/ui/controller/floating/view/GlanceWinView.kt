/*
 * Builds the glance window: an image of the given bitmap, plus an arrow drawable and vertical
 * margins chosen by the GlanceAnchor corner. The callback is kept as a DialogListener. It is told
 * onCancel when the view attaches to a window, onDismiss when it detaches, and onShow when the
 * image is tapped.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.synerix.android.lib.recorder.ui.controller.floating.glance.GlanceAnchor
import com.synerix.android.lib.recorder.ui.controller.floating.glance.GlanceAnchorFloatWin
import databinding.GlanceWinViewBinding
import app.listeners.DialogListener
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

@SuppressLint("ViewConstructor")
class GlanceWinView(
    context: Context,
    bitmap: Bitmap?,
    anchor: GlanceAnchor,
    callback: GlanceAnchorFloatWin.Callback
) : FrameLayout(context), View.OnClickListener {
    val listener: DialogListener = callback

    init {
        // attachToParent is true, so the layout root is added to this FrameLayout directly; the
        // null argument passes no binding component.
        val binding = DataBindingUtil.inflate<GlanceWinViewBinding>(
            LayoutInflater.from(context),
            R.layout.glance_win_view,
            this,
            true,
            null
        )

        // A null bitmap leaves the image empty.
        binding.ivGlanceAnchor.setImageBitmap(bitmap)

        val anchorView = binding.ivGlanceAnchor

        anchorView.setOnClickListener(this)

        // The cast throws ClassCastException unless the image's parent gives it margin layout
        // params.
        val layoutParams = anchorView.layoutParams as ViewGroup.MarginLayoutParams

        val marginTopVal = context.resources.getDimensionPixelSize(R.dimen.glance_anchor_margin_top)
        val marginBottomVal =
            context.resources.getDimensionPixelSize(R.dimen.glance_anchor_margin_bottom)

        binding.apply {
            // Top anchors use the top dimen as the top margin and the bottom dimen as the bottom
            // margin; bottom anchors swap the two. Left and right differ only in the arrow
            // drawable.
            when (anchor) {
                GlanceAnchor.LeftTop -> {
                    ivAnchorArrow.setImageResource(R.drawable.glance_left_top)
                    layoutParams.topMargin = marginTopVal
                    layoutParams.bottomMargin = marginBottomVal
                }
                GlanceAnchor.LeftBottom -> {
                    ivAnchorArrow.setImageResource(R.drawable.glance_left_bottom)
                    layoutParams.topMargin = marginBottomVal
                    layoutParams.bottomMargin = marginTopVal
                }
                GlanceAnchor.RightTop -> {
                    ivAnchorArrow.setImageResource(R.drawable.glance_right_top)
                    layoutParams.topMargin = marginTopVal
                    layoutParams.bottomMargin = marginBottomVal
                }
                GlanceAnchor.RightBottom -> {
                    ivAnchorArrow.setImageResource(R.drawable.glance_right_bottom)
                    layoutParams.topMargin = marginBottomVal
                    layoutParams.bottomMargin = marginTopVal
                }
            }
        }

        // Reassigning the edited params makes the view pick up the new margins.
        anchorView.layoutParams = layoutParams
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener.onCancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener.onDismiss()
    }

    override fun onClick(v: View?) {
        v?.let {
            // Only the anchor image registers this listener, so the id check passes only for it.
            if (it.id == R.id.ivGlanceAnchor) {
                listener.onShow()
            }
        }
    }
}
