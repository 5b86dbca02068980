package com.synerix.android.lib.media.fulleditor.preview.action

/**
 * @property FORCE_SHOW 强制显示
 *
 * @property FORCE_GONE 强制隐藏
 */
enum class StickerVisibility {
    /**
     * SHOW and GONE are the plain counterparts of FORCE_SHOW and FORCE_GONE.
     */
    SHOW,
    FORCE_SHOW,
    GONE,
    FORCE_GONE
}
