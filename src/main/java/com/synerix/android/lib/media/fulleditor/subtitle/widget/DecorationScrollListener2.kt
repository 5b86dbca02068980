/*
 * Mirrors each horizontal scroll of the attached RecyclerView onto the decoration track by
 * scrolling it by the same dx, ignoring dy.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import androidx.recyclerview.widget.RecyclerView

class DecorationScrollListener2(val decorationView: DecorationTrackView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        decorationView.scrollBy(dx, 0)
    }
}
