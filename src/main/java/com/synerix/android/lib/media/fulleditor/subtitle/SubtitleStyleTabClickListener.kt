/*
 * Forwards a style tab click to the fragment's onStyleClick, passing the clicked view. Positions
 * 0, 1 and 2 and every other value all make the same call, so position does not change the result.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import android.view.View

class SubtitleStyleTabClickListener(
    private val fragment: SubtitleStyleFragment,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (position) {
            0 -> {
                fragment.onStyleClick(v)
            }
            1 -> {
                fragment.onStyleClick(v)
            }
            2 -> {
                fragment.onStyleClick(v)
            }
            else -> {
                fragment.onStyleClick(v)
            }
        }
    }
}
