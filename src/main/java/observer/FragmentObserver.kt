package observer

import androidx.lifecycle.Observer
import com.synerix.android.lib.media.fulleditor.subtitle.BaseDecorationFragment
import edit.preview.StickerOperation

/**
 * A decoration board hears each sticker operation after the editor screen ran it: the items that
 * left the board (their sticker was deleted on the preview) lose their view. [kind] is kept as the
 * caller passes it.
 */
class FragmentObserver(private val fragment: BaseDecorationFragment<*>, val kind: Int) : Observer<StickerOperation> {
    override fun onChanged(value: StickerOperation) {
        val items = fragment.decorationViewModel.items
        fragment.decorationViews.keys.filter { it !in items }.forEach {
            fragment.binding?.decorationContainer?.removeView(fragment.decorationViews.remove(it))
        }
        fragment.removeExtraDecorationViews()
        fragment.updateButtonState()
    }
}
