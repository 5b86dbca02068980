package observer

import androidx.lifecycle.Observer
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.listener.OnEditOperateListener
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleStyleFragment
import edit.preview.StickerOperation

/**
 * The style board hears the sticker operations: when its text's sticker is deleted on the preview,
 * the board closes back to the text board. [kind] is kept as the caller passes it.
 */
class SubtitleObserver(private val fragment: SubtitleStyleFragment, val kind: Int) : Observer<StickerOperation> {
    override fun onChanged(value: StickerOperation) {
        if (value is RemoveStickerStrategy && value.bean == fragment.subtitle) {
            (fragment.activity as? OnEditOperateListener)?.onFragmentSwap(EditFragmentId.SUB_TITLE, null)
        }
    }
}
