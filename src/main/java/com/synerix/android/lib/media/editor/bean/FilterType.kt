package com.synerix.android.lib.media.editor.bean

/** The colour filters of the editor; each but ORIGINAL has a lookup table in the assets. */
enum class FilterType {
    ORIGINAL, BW1, BW2, BW3, F1, F2, F3, F4, F5, F6
}
