/*
 * Turns sticker view callbacks into edit states for stickers tied to the sticker model's
 * emojiAction. Each sticker's decoration is looked up through StickerModel.findDecoration, and
 * stickers without a decoration are ignored.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.GainFocusFromItemViewStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.NoOpStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerOperationListener

class StickerPrimaryListener(
    private val activity: EditActivityExo,
) : StickerOperationListener() {

    override fun onStickerDeleted(sticker: Sticker) {
        val decoration = StickerModel.findDecoration(activity.stickModel.emojiAction, sticker)
        decoration?.also {
            // Two states are sent in order, removal first and then a no-op for the same
            // decoration, so the no-op state is the one set last.
            activity.mViewModel.setEditState(RemoveStickerStrategy(activity.stickModel.emojiAction, it))
            activity.mViewModel.setEditState(NoOpStickerStrategy(activity.stickModel.emojiAction, it))
        }
    }

    override fun onStickerEditStateChanged(curSticker: Sticker?, newSticker: Sticker?, state: Boolean) {
        (curSticker ?: newSticker)?.also { cur ->
            val decoration = StickerModel.findDecoration(activity.stickModel.emojiAction, cur)
            // Focus is requested only when editing starts (state true); curSticker is used, or
            // newSticker when curSticker is null.
            if (state && decoration != null) {
                activity.mViewModel.setEditState(GainFocusFromItemViewStrategy(true, activity.stickModel.emojiAction, decoration))
            }
        }
    }
}
