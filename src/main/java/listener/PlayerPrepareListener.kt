package listener

import playback.PreviewPlayer

/** A preview player callback. */
fun interface PlayerPrepareListener {
    fun onPrepared(player: PreviewPlayer)
}
