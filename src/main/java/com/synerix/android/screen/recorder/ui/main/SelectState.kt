package com.synerix.android.screen.recorder.ui.main

import androidx.databinding.ObservableBoolean

/** Selection state of the page being edited; isFull is true while every item is selected. */
sealed class SelectState {
    val isFull = ObservableBoolean(false)

    object NormalStateChange : SelectState()
    object VideoStateChange : SelectState()
    object ImageStateChange : SelectState()
    object GifStateChange : SelectState()
    object Mp3StateChange : SelectState()
}
