package operation

import app.subtitle.decoration.TextDecorationBean
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.DoingModifyStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.ModifyStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveFromOtherStrategy
import com.synerix.android.lib.media.fulleditor.preview.model.TextAction
import edit.preview.StickerOperation

/**
 * The style board's operations on its text, as the sticker strategies that do them: [kind] 0 the
 * sticker takes the style as it is edited, 1 the text is kept (the sticker is let go), 2 the text
 * and its sticker are taken off.
 */
fun SubtitleOperation(state: TextAction, subtitle: TextDecorationBean, kind: Int = 0): StickerOperation = when (kind) {
    1 -> ModifyStickerStrategy(state, subtitle)
    2 -> RemoveFromOtherStrategy(state, subtitle)
    else -> DoingModifyStickerStrategy(state, subtitle)
}

/** The text's sticker takes the text's style and is let go, before the text is taken off. */
fun SubtitleAddOperation(state: TextAction, subtitle: TextDecorationBean): StickerOperation =
    ModifyStickerStrategy(state, subtitle)
