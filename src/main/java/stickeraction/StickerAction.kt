package stickeraction

/** The stickers of one kind, under the name that the sticker model uses. */
typealias StickerAction = action.EditAction
