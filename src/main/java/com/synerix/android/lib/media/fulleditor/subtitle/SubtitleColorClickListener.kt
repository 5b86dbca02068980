/*
 * Applies the colour at this item's index in the adapter's colour list to the subtitle bean. It
 * then submits a DoingModifyStickerStrategy with the fragment's subtitleAction and redraws the
 * whole adapter list.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import adapter.SubtitleStyleAdapter
import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.DoingModifyStickerStrategy
import app.subtitle.decoration.TextDecorationBean

class SubtitleColorClickListener(
    private val bean: TextDecorationBean,
    private val adapter: SubtitleStyleAdapter,
    private val index: Int,
    private val fragment: SubtitleStyleFragment
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // An index outside colors throws before the bean changes.
        val color = adapter.colors[index]
        bean.textColor = color
        fragment.viewModel().submitStrategy(
            DoingModifyStickerStrategy(
                fragment.stickerModel().subtitleAction,
                bean
            )
        )
        // The whole list is refreshed, not only the clicked item.
        adapter.notifyDataSetChanged()
    }
}
