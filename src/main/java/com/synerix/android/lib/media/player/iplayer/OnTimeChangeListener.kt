package com.synerix.android.lib.media.player.iplayer

/** Told the play position (ms on the timeline) as the preview draws, for the screen that shows it. */
fun interface OnTimeChangeListener {
    fun onTimeChanged(timeMs: Long)
}
