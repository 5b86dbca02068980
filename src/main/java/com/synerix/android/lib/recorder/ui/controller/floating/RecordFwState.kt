package com.synerix.android.lib.recorder.ui.controller.floating

/** The floating window: closed, waiting for the main screen to open it, or shown. */
enum class RecordFwState {
    CLOSE,
    PENDING,
    SHOW
}
