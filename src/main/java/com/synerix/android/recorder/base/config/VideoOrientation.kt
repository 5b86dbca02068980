package com.synerix.android.recorder.base.config

/** The orientation a recording is made in; Auto follows the screen. */
enum class VideoOrientation {
    Auto,
    Portrait,
    Landscape
}
