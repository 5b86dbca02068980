/*
 * Prunes the view down to the stickers listed in the action. Each sticker on the view that is
 * absent from that list and that the model can map back to a bean loses that bean and is removed
 * from the view. Each such removal is followed by a released hold and a callback with null.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.sticker

import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import decoration.ListDecorationBean
import strategy.StickerAction
import edit.preview.StickerOperation
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Removes every sticker of the view that is not in the action's sticker list but still has a bound bean.
 */
class RemoveStaleStickersStrategy(action: StickerAction, bean: ListDecorationBean?) :
    StickerOperation(action, bean) {

    override fun apply(
        context: EditActivityExo,
        model: StickerModel,
        view: StickerView,
        callback: (Sticker?) -> Unit,
    ) {
        val listAction = action
        // The action's list is copied before the loop, so every membership check runs against one
        // fixed snapshot.
        val remain = CopyOnWriteArrayList<Sticker>(listAction.stickers)
        for (sticker in view.allStickers) {
            if (sticker !in remain) {
                // Stickers the model has no bean for are skipped and stay on the view.
                val found = StickerModel.findBean(listAction, sticker) ?: continue
                StickerModel.removeBean(listAction, found)
                view.remove(sticker)
                view.holdCurrentSticker(false)
                callback(null)
            }
        }
    }
}
