package com.synerix.android.lib.recorder.core.v2

/**
 * The clock of the frames that come straight from the virtual display: whether they are kept
 * ([running], [frameFlag]) and how long the recording was paused.
 */
object FrameClock {

    class PauseTimer {
        @Volatile
        var pauseStartNanos = 0L

        @Volatile
        var pausedDurationNanos = 0L
    }

    @Volatile
    var pauseTimer = PauseTimer()

    /** The frame flag while recording; it holds the opposite while paused. */
    const val frameFlagDefault = true

    @Volatile
    var frameFlag = frameFlagDefault

    @Volatile
    var running = false

    fun start() {
        pauseTimer = PauseTimer()
        frameFlag = frameFlagDefault
        running = true
    }
}
