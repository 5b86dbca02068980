/*
 * Pairs a StickerVisibility with the sticker it concerns, which defaults to null.
 */
package edit.preview

import com.synerix.android.lib.media.fulleditor.preview.action.StickerVisibility
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker

data class VisibilityRecorder(val visibility: StickerVisibility, val sticker: Sticker? = null)
