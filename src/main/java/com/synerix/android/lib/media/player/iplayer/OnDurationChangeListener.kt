package com.synerix.android.lib.media.player.iplayer

/** Told the new length of the timeline, in ms, each time it changes. */
fun interface OnDurationChangeListener {
    fun onDurationChanged(durationMs: Long)
}
