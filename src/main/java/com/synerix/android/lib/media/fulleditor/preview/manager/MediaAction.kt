/*
 * Declares seven plain constants; their declaration order sets each ordinal value.
 */
package com.synerix.android.lib.media.fulleditor.preview.manager

enum class MediaAction() {
    TRIM_STATE,
    CROP_SATE,
    SPEED,
    ROTATE,
    RATIO,
    DURATION,
    FILTER
    ;
}
