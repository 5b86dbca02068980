/*
 * Shows a floating close-target window that can display a channel icon and runs a size animation
 * on the FwAnimationUtils handler. postWhenAttached posts the animation at once if the view is in
 * a window. Otherwise it stores both callbacks in the two fields and waits for a global layout
 * pass, and onGlobalLayout hands them back to postWhenAttached.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.app.Application
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.synerix.android.lib.recorder.ui.controller.floating.contract.winStyleSize
import com.synerix.android.lib.recorder.ui.controller.floating.util.FwAnimationUtils
import databinding.CloseTriggerWinViewBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class CloseTriggerWinView(application: Application) :
    FrameLayout(application),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * On first access of binding, inflates the layout straight into this view, so the children
     * exist only after that first use.
     */
    val lazyBinding = lazy {
        CloseTriggerWinViewBinding.inflate(LayoutInflater.from(application), this, true)
    }
    private val binding: CloseTriggerWinViewBinding
        get() = lazyBinding.value

    var layoutCallback: ((Float) -> Unit)? = null
    var pendingCallback: (() -> Unit)? = null

    fun showChannelIcon(channel: String?) {
        binding.ivChannel.visibility = View.VISIBLE
        // Only these two channel names change the image; any other value, null included, keeps the
        // previous image but still makes the icon visible.
        if (channel == "recorder_channel") {
            binding.ivChannel.updateIcon()
        } else if (channel == "brush_channel") {
            binding.ivChannel.setImageResource(R.drawable.ic_brush_float_win)
        }
    }

    fun hideIndicator(channel: String) {
        binding.ivChannel.visibility = View.GONE
    }

    fun postWhenAttached(
        pendingCallback: (() -> Unit)?,
        layoutCallback: ((Float) -> Unit)?
    ) {
        if (isAttachedToWindow) {
            // The runnable gets winStyleSize() and 52% of it (for example 100 and 52), along with
            // the current elapsed time and both callbacks.
            FwAnimationUtils.handler().post(
                FwAnimationUtils.AnimationRunnable(
                    this,
                    winStyleSize(),
                    winStyleSize() * 0.52f,
                    SystemClock.elapsedRealtime(),
                    pendingCallback,
                    layoutCallback
                )
            )
        } else {
            // wait for the first layout pass before starting the animation
            this.layoutCallback = layoutCallback
            this.pendingCallback = pendingCallback
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        // The fields are cleared before the retry, so a view that is still detached stores the
        // callbacks again and waits for the next layout pass.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        val pending = pendingCallback
        val layout = layoutCallback
        layoutCallback = null
        pendingCallback = null
        postWhenAttached(pending, layout)
    }
}
