/*
 * Base for one sticker edit, carrying an EditAction and an optional DecorationBean. Subclasses do
 * the work in apply, which receives the editor activity, the StickerModel, the StickerView and a
 * callback taking a Sticker or null. state, item and execute give the same values and call under
 * other names.
 */
package edit.preview

import action.EditAction
import app.subtitle.decoration.DecorationBean
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

abstract class StickerOperation(val action: EditAction, val bean: DecorationBean?) {
    abstract fun apply(activity: EditActivityExo, viewModel: StickerModel, stickerView: StickerView, isNewSticker: (Sticker?) -> Unit)

    // The operation under the names that the editor screen uses.
    val state: EditAction = action
    val item: DecorationBean? = bean
    fun execute(activity: EditActivityExo, viewModel: StickerModel, stickerView: StickerView, callback: (Sticker?) -> Unit) =
        apply(activity, viewModel, stickerView, callback)
}
