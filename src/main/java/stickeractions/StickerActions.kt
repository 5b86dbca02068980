// Placeholder until the sticker strategies come in (preview/impl/sticker is out of the build): the
// kinds of sticker action that the editor screen tells apart. None changes the view yet.
package stickeractions

import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import stickerstate.StickerAction
import stickerstate.StickerActionState
import viewmodel.PlaybackViewModel

open class PendingStickerAction(state: StickerActionState, item: Any?) : StickerAction(state, item) {
    override fun execute(activity: EditActivityExo, model: PlaybackViewModel, view: StickerView, callback: (Sticker?) -> Unit) {}
}

class StickerAddAction(state: StickerActionState, item: Any?) : PendingStickerAction(state, item)
class SubtitleStickerAction(state: StickerActionState, item: Any?) : PendingStickerAction(state, item)
class StickerUpdateAction(state: StickerActionState, item: Any?) : PendingStickerAction(state, item)
class StickerDisableAction(state: StickerActionState, item: Any?) : PendingStickerAction(state, item)
class StickerDoneAction(state: StickerActionState, item: Any?) : PendingStickerAction(state, item)
