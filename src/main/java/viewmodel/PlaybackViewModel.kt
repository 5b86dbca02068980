package viewmodel

/** The sticker model, under the name that the decoration boards use. */
typealias PlaybackViewModel = com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
