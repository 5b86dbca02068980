// Placeholder until the sticker model comes in (preview/model/StickerModel.kt is out of the build):
// the text and emoji sticker states that the editor screen keeps, and the link of each sticker to
// its item.
package viewmodel

import androidx.lifecycle.ViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import editor.EmojiStickerAction
import editor.TextStickerAction
import stickerstate.StickerActionState

class PlaybackViewModel : ViewModel() {
    val textStickerState = TextStickerAction()
    val emojiStickerState = EmojiStickerAction()

    companion object {
        fun findItem(state: StickerActionState, sticker: Sticker): Any? = state.items[sticker]

        fun bindSticker(state: StickerActionState, sticker: Sticker, item: Any?) {
            state.items[sticker] = item
        }

        fun findSticker(state: StickerActionState, item: Any?): Sticker? =
            state.items.entries.firstOrNull { it.value == item }?.key
    }
}
