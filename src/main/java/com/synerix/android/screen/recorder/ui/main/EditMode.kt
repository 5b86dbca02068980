/*
 * Each edit mode carries one ObservableInt, starting at 0 and shared by all code using that
 * constant.
 */
package com.synerix.android.screen.recorder.ui.main

import androidx.databinding.ObservableInt

enum class EditMode(var selected: ObservableInt = ObservableInt(0)) {
    Normal,
    VideoEdit,
    ImageEdit,
    GifEdit,
    Mp3Edit;
}
