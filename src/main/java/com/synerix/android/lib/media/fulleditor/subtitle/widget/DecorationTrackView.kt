/*
 * Draws a track background inset by half the screen width on each side, so content begins and ends
 * at the screen center. After its first global layout it scrolls itself once by initialOffset.
 * From then on it follows the recycler through scrollListener, which it removes from recyclerView
 * when detached from the window.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextDrawables
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

@SuppressLint("ViewConstructor")
class DecorationTrackView(activity: FragmentActivity?) : FrameLayout(activity!!),
    ViewTreeObserver.OnGlobalLayoutListener {
    var recyclerView: RecyclerView? = null

    /**
     * Applied only in the first onGlobalLayout; setting it after that first layout does not scroll
     * the view.
     */
    var initialOffset = 0

    val scrollListener: DecorationScrollListener2

    /** The offset under the name that the boards use. */
    var scrollOffset: Int
        get() = initialOffset
        set(value) {
            initialOffset = value
        }

    init {
        val freezeLayoutView = View(context).apply {
            background =
                ContextDrawables.getDrawable(context, R.drawable.bg_decoration_track)
        }
        val lp =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply {
                    // Half the screen width on both sides lets the track's start and end line up
                    // with the screen center.
                    marginStart = resources.displayMetrics.widthPixels / 2
                    marginEnd = resources.displayMetrics.widthPixels / 2
                }
        addView(freezeLayoutView, lp)
        this.viewTreeObserver.addOnGlobalLayoutListener(this)
        scrollListener = DecorationScrollListener2(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    override fun onGlobalLayout() {
        // Unregisters itself first so the initial scroll runs once and is not repeated on later
        // layouts.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        scrollBy(initialOffset, 0)
    }

}
