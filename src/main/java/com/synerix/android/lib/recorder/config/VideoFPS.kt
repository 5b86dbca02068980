package com.synerix.android.lib.recorder.config

/** Frame rates offered for recording; the settings store [fps] as a string. */
enum class VideoFPS(val fps: Int) {
    FPS24(24),
    FPS30(30),
    FPS60(60),
    FPS90(90),
    FPS120(120);

    companion object {
        /** The stored value, or FPS30 when it is absent or matches no entry. */
        fun of(value: String?): VideoFPS = values().firstOrNull { it.fps.toString() == value } ?: FPS30
    }
}
