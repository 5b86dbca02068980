package com.synerix.android.lib.recorder.config

/** Recording resolutions by the short side; the settings store [label] as a string. */
enum class VideoResolution(val label: String, val size: Int) {
    P480("480P", 480),
    P720("720P", 720),
    P1080("1080P", 1080),
    K2("2K", 1440);

    val resolution: Int get() = size

    companion object {
        /** The stored label, or P720 when it is absent or matches no entry. */
        fun of(value: String?): VideoResolution = values().firstOrNull { it.label == value } ?: P720
    }
}
