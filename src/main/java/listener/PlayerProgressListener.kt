package listener

import playback.PreviewPlayer

/** A preview player callback. */
fun interface PlayerProgressListener {
    fun onProgress(player: PreviewPlayer, time: Long)
}
