package stickerstate

/** The stickers of one kind, and an operation on them, under the names that the editor screen uses. */
typealias StickerActionState = action.EditAction

typealias StickerAction = edit.preview.StickerOperation
