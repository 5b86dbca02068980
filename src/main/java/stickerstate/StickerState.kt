// Placeholder until the text and emoji stickers come in (StickerModel, TextAction/EmojiAction and
// the sticker strategies of preview/impl/sticker are out of the build): the state of one kind of
// sticker as the editor screen reads it, and the action that changes it.
package stickerstate

import androidx.lifecycle.MutableLiveData
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import viewmodel.PlaybackViewModel

/** The stickers of one kind on the preview: kept, deleted and unchanged ones, and their items. */
open class StickerActionState {
    val savedStickers: MutableList<Sticker>
        @JvmName("savedStickerList") get() = saved
    private val saved = ArrayList<Sticker>()
    val deleteStickers = ArrayList<Sticker>()
    val noChangedStickers = ArrayList<Sticker>()

    /** The item (subtitle or emoji) that each sticker shows. */
    val items = HashMap<Sticker, Any?>()

    /** The actions on these stickers, in the order that the screen runs them. */
    val actions = MutableLiveData<StickerAction>()

    fun getSavedStickers(): List<Sticker> = saved
}

/** One change to the stickers of [state] for [item]; the screen runs it on the sticker view. */
abstract class StickerAction(val state: StickerActionState, val item: Any?) {
    abstract fun execute(activity: EditActivityExo, model: PlaybackViewModel, view: StickerView, callback: (Sticker?) -> Unit)
}
