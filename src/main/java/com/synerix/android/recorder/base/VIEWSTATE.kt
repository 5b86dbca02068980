package com.synerix.android.recorder.base

/** Load state of a media list. */
enum class VIEWSTATE {
    IDLE,
    LOADING,
    FINISHED
}
