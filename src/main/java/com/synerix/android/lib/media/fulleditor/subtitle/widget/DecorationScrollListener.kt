/*
 * Mirrors a RecyclerView's horizontal scrolling onto the decoration view by passing each dx to
 * scrollBy and dropping dy.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import androidx.recyclerview.widget.RecyclerView
import app.subtitle.decoration.DecorationBean

internal class DecorationScrollListener(private val decorationView: BaseDecorationItemView<*>) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        decorationView.scrollBy(dx, 0)
    }
}
