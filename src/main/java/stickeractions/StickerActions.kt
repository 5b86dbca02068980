package stickeractions

import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.AddStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveFromOtherStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStaleStickersStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.RemoveStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.ResetStickerListStrategy

/**
 * The sticker operations whose results the editor screen takes on, under its names: an emoji
 * loaded for the preview, a sticker deleted there, a blank text taken off, and a board's cancel
 * (the stickers since its opening go) and confirm (the stickers shown are kept).
 */
typealias StickerAddAction = AddStickerStrategy
typealias SubtitleStickerAction = RemoveStickerStrategy
typealias StickerUpdateAction = RemoveFromOtherStrategy
typealias StickerDisableAction = RemoveStaleStickersStrategy
typealias StickerDoneAction = ResetStickerListStrategy
