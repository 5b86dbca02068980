/*
 * The font counterpart of the colour listener sets the bound typeface on the bean, submits a
 * DoingModifyStickerStrategy with subtitleAction, and then refreshes the adapter.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import android.graphics.Typeface
import adapter.SubtitleStyleAdapter
import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.DoingModifyStickerStrategy
import app.subtitle.decoration.TextDecorationBean

class SubtitleFontClickListener(
    private val bean: TextDecorationBean,
    private val typeface: Typeface,
    private val fragment: SubtitleStyleFragment,
    private val adapter: SubtitleStyleAdapter
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The bean is changed in place, so the strategy receives the already updated object.
        bean.typeface = typeface
        fragment.viewModel().submitStrategy(
            DoingModifyStickerStrategy(
                fragment.stickerModel().subtitleAction,
                bean
            )
        )
        adapter.notifyDataSetChanged()
    }
}
