package editor

/** The sticker model and its two kinds, under the names that the editor screen uses. */
typealias PlaybackViewModel = com.synerix.android.lib.media.fulleditor.preview.model.StickerModel

typealias TextStickerAction = com.synerix.android.lib.media.fulleditor.preview.model.TextAction

typealias EmojiStickerAction = com.synerix.android.lib.media.fulleditor.preview.model.EmojiAction
