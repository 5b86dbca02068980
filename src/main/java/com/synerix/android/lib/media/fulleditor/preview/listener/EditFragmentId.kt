/*
 * Declares twelve plain constants without fields or methods; declaration order sets each ordinal.
 */
package com.synerix.android.lib.media.fulleditor.preview.listener

enum class EditFragmentId {
    EDIT,
    TRIM,
    CROP,
    RATIO,
    MUSIC,

    // 字幕入口
    SUB_TITLE,
    SUB_TITLE_STYLE,
    SPEED,
    EMOJI_STICKER,
    SUB_EMOJI_STICKER,
    DURATION,
    FILTER,

}
