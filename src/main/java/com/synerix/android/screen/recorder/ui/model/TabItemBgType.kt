package com.synerix.android.screen.recorder.ui.model

/** The background of a list row: alone, or the top, middle or bottom of a group. */
enum class TabItemBgType {
    Single,
    Top,
    Middle,
    Bottom
}
