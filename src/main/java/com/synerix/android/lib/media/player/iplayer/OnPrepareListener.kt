package com.synerix.android.lib.media.player.iplayer

/** Told when the clips set on the player are ready to play. */
fun interface OnPrepareListener {
    fun onPrepared(player: player.IPlayer)
}
