// Placeholder until the sticker model comes in (TextAction and EmojiAction are out of the build).
package editor

import stickerstate.StickerActionState

typealias PlaybackViewModel = viewmodel.PlaybackViewModel

/** The text stickers' state. */
class TextStickerAction : StickerActionState()

/** The emoji stickers' state. */
class EmojiStickerAction : StickerActionState()
