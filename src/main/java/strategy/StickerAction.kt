package strategy

/** The stickers of one kind, under the name that the sticker strategies use. */
typealias StickerAction = action.EditAction
