/*
 * Pairs a sticker with a subtitle item view. The sticker is a var so that StickerModel.put can
 * relink an existing wrapper.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

import com.synerix.android.lib.media.fulleditor.subtitle.widget.SubtitleItemView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker

data class WrapStickSubTitleItemView(
    var sticker: Sticker? = null,
    val subtitleItemView: SubtitleItemView? = null,
)
