/*
 * Mirrors StickerPrimaryListener for textAction. Callbacks from the sticker view are mapped,
 * through the decoration found for textAction, to remove, no-op and focus edit states on the view
 * model.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.GainFocusFromItemViewStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.NoOpStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerOperationListener

class StickerSecondaryListener(
    private val activity: EditActivityExo,
) : StickerOperationListener() {

    override fun onStickerEditStateChanged(curSticker: Sticker?, newSticker: Sticker?, state: Boolean) {
        // The base listener's handling runs before the text decoration is looked up.
        super.onStickerEditStateChanged(curSticker, newSticker, state)
        (curSticker ?: newSticker)?.also { cur ->
            val decoration = StickerModel.findDecoration(activity.stickModel.textAction, cur)
            // Only a start of editing (state true) on a sticker with a text decoration requests
            // focus, and curSticker is preferred over newSticker.
            if (state && decoration != null) {
                activity.mViewModel.setEditState(GainFocusFromItemViewStrategy(true, activity.stickModel.textAction, decoration))
            }
        }
    }

    override fun onStickerDeleted(sticker: Sticker) {
        val decoration = StickerModel.findDecoration(activity.stickModel.textAction, sticker)
        decoration?.also {
            // Removal is set before the no-op state, so the no-op state is the last one set.
            activity.mViewModel.setEditState(RemoveStickerStrategy(activity.stickModel.textAction, it))
            activity.mViewModel.setEditState(NoOpStickerStrategy(activity.stickModel.textAction, it))
        }
    }
}
