package com.synerix.android.recorder.base

/** Whether the editor was opened from the glance of a finished recording. */
object GlanceState {
    @Volatile
    var fromGlance = false
        private set

    fun setFromGlance(value: Boolean) {
        fromGlance = value
    }
}
