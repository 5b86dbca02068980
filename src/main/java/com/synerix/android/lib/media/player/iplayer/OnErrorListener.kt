package com.synerix.android.lib.media.player.iplayer

/** Told of a playback error; the player has been released by then. */
fun interface OnErrorListener {
    fun onError(error: com.google.android.exoplayer2.PlaybackException)
}
