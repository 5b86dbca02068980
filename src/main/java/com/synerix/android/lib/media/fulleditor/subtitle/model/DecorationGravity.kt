/*
 * Three plain entries carrying no data, ordered start, center, end.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.model

/**
 * TextDecoration显示的时候，水平对其方式
 */
enum class DecorationGravity {
    START,
    CENTER,
    END
}
