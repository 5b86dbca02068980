/*
 * Ten plain transition entries with no parameters, and NONE is itself one of them.
 */
package com.synerix.android.lib.media.gles.filter.transition.base

enum class TransitionType {
    NONE,
    TRANSPARENT,
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    WIPE_LEFT,
    WIPE_RIGHT,
    ROTATE_SCALE,
    INVERTED_PAGE,
    DIRECTIONAL_WARP,
    DREAMY_ZOOM
}
