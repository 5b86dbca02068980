package com.synerix.android.recorder.storage.media

/** The kinds of media the app records, lists and edits. */
enum class MediaType {
    VIDEO,
    IMAGE,
    GIF,
    MP3
}
