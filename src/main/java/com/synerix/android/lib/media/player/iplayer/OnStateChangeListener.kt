package com.synerix.android.lib.media.player.iplayer

/**
 * Told each player state change: 0 idle, 2 prepared, 3 playing, 4 paused, 5 completed, 7 ready
 * and paused.
 */
fun interface OnStateChangeListener {
    fun onStateChanged(state: Int)
}
