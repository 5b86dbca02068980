/*
 * Handles focus changes on subtitle text item views the same way as the emoji listener, using the
 * fragment's subtitleAction and a TextDecorationBean.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.GainFocusFromItemViewStrategy
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView.OnItemViewFocusChangedListener
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.TextDecorationBean

class EditSubtitleStickerListener(private val fragment: EditSubtitleFragment) :
    OnItemViewFocusChangedListener<DecorationBean> {
    override fun onFocusChanged(bean: DecorationBean?, hasFocus: Boolean) {
        // The cast runs first, so a null or non-text bean throws even when the fragment is
        // detached.
        bean as TextDecorationBean
        // When the fragment has no activity, nothing is submitted and the focus change is dropped.
        fragment.activity ?: return
        // The two branches differ only in the true or false flag passed as the first argument.
        fragment.viewModel().submitStrategy(
            if (hasFocus) {
                GainFocusFromItemViewStrategy(
                    true,
                    fragment.stickerModelData.value.subtitleAction,
                    bean
                )
            } else {
                GainFocusFromItemViewStrategy(
                    false,
                    fragment.stickerModelData.value.subtitleAction,
                    bean
                )
            }
        )
    }
}
