/*
 * Turns a focus change on an emoji item view into a GainFocusFromItemViewStrategy submitted to the
 * fragment's view model. The strategy is built from the fragment's current emojiAction and the
 * bean, with the new focus state as its first argument.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.GainFocusFromItemViewStrategy
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.OnItemViewFocusChangedListener
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.EmojiDecorationBean

class EditEmojiStickerListener(private val fragment: EditEmojiFragment) :
    OnItemViewFocusChangedListener<DecorationBean> {
    override fun onFocusChanged(bean: DecorationBean?, hasFocus: Boolean) {
        // A null or non-emoji bean throws here, before anything is submitted.
        bean as EmojiDecorationBean
        fragment.viewModel().submitStrategy(
            if (hasFocus) {
                GainFocusFromItemViewStrategy(
                    true,
                    fragment.stickerModelData.value.emojiAction,
                    bean
                )
            } else {
                GainFocusFromItemViewStrategy(
                    false,
                    fragment.stickerModelData.value.emojiAction,
                    bean
                )
            }
        )
    }
}
