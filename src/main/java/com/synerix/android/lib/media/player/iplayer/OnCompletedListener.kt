package com.synerix.android.lib.media.player.iplayer

/** Told when the player reaches the end of the timeline. */
fun interface OnCompletedListener {
    fun onCompletion(player: player.IPlayer)
}
