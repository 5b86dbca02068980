package com.synerix.android.recorder.base

/** Whether a finished recording's result screen is still running its creating step. */
object RecordingState {
    @Volatile
    private var creating = false

    fun setCreating(value: Boolean) {
        creating = value
    }
}
