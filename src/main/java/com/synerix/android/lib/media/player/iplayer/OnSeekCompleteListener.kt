package com.synerix.android.lib.media.player.iplayer

/** Told when a seek has landed and the player is ready again. */
fun interface OnSeekCompleteListener {
    fun onSeekComplete()
}
