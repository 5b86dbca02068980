package com.synerix.android.screen.recorder.ui.model

/** Rows of the video list: a video, or a day header. */
enum class VideoItemType {
    Video,
    DayTag
}
