package com.synerix.android.lib.recorder.core.v2

/**
 * Gives the frames of one recording their times: from the first frame on, with the paused time
 * taken out, and always rising.
 */
object FrameDispatcher {
    @Volatile
    private var firstUs = -1L

    @Volatile
    private var lastUs = -1L

    fun reset() {
        firstUs = -1L
        lastUs = -1L
    }

    /** The time in the video of a frame the encoder stamped [presentationTimeUs]. */
    fun ptsOf(presentationTimeUs: Long): Long {
        if (firstUs < 0) firstUs = presentationTimeUs
        val pts = maxOf(presentationTimeUs - firstUs - FrameClock.pauseTimer.pausedDurationNanos / 1000, lastUs + 1)
        lastUs = pts
        return pts
    }
}
