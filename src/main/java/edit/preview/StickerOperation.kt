package edit.preview

import app.subtitle.decoration.DecorationBean
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/**
 * Each subclass performs one change for bean on the sticker view and reports through isNewSticker.
 */
abstract class StickerOperation(val action: MediaSelectorViewModel, val bean: DecorationBean) {
    abstract fun apply(activity: EditActivityExo, viewModel: StickerModel, stickerView: StickerView, isNewSticker: (Boolean) -> Unit)
}
