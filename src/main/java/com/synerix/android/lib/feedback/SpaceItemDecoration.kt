package com.synerix.android.lib.feedback

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Half of the gap around each cell, which with the list's own padding of the same size gives equal
 * gaps across the columns; [horizontal] and [vertical] may differ (the style board's font grid).
 */
class SpaceItemDecoration(private val horizontal: Int, private val vertical: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    constructor(space: Int, spanCount: Int) : this(space, space, spanCount)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}
