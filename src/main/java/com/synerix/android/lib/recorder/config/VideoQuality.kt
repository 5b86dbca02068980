package com.synerix.android.lib.recorder.config

/** The quality setting; the settings store [quality] as a string. */
enum class VideoQuality(val quality: Int) {
    Auto(0),
    Low(1),
    Standard(2),
    High(3)
}
