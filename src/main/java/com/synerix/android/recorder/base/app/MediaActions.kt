package com.synerix.android.recorder.base.app

/** What happened to images, handed on through AppEvents.imageActionEvent. */
enum class ImageAction {
    Unset,

    Grant,

    Add,

    Delete,

    Remove,

    Refresh
}

/** What happened to videos, handed on through AppEvents.videoActionEvent. */
enum class VideoAction {
    Unset,

    Grant,

    Add,

    Trash,

    Share,

    MotionGIF
}

/** What happened to gifs, handed on through AppEvents.gifActionEvent. */
enum class GifAction {
    Unset,

    Grant
}
