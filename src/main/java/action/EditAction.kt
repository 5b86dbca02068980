package action

import app.subtitle.decoration.DecorationBean
import com.synerix.android.lib.media.fulleditor.preview.model.WrapStickSubTitleItemView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import edit.preview.VisibilityRecorder
import androidx.lifecycle.MutableLiveData

/**
 * The stickers of one kind (text or emoji) on the preview: the link of each sticker with its
 * decoration, the stickers that the board kept, and the visibility changes of the play position.
 */
abstract class EditAction {
    val items = ArrayList<DecorationBean>()
    val beanToSticker = HashMap<DecorationBean, WrapStickSubTitleItemView>()
    val stickerToBean = HashMap<Sticker, DecorationBean>()

    /** Set when a sticker of this kind shows or hides at the play position. */
    val visibilityEvent = MutableLiveData<VisibilityRecorder>()

    /** The stickers as the board last kept them (its confirm); cancel goes back to them. */
    val savedStickers: MutableList<Sticker>
        @JvmName("savedStickerList") get() = stickers
    val stickers = ArrayList<Sticker>()
    val deleteStickers = ArrayList<Sticker>()
    val noChangedStickers = ArrayList<Sticker>()

    fun getSavedStickers(): List<Sticker> = stickers
}
