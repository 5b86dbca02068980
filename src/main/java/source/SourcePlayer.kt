package source

import playback.PreviewPlayer

/** The preview player of the edit's clips, on one timeline (times in ms). */
interface SourcePlayer : PreviewPlayer {
    fun start()
    fun resume()
    fun release()
    fun isPlaying(): Boolean
    fun isPaused(): Boolean
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun seekTo(time: Long)
    fun seek(time: Long, isEnd: Boolean, resume: Boolean)
    /** A quick seek while the user drags. */
    fun scrubTo(time: Long, exact: Boolean)
    /** Loads the clips again from the start of the current one. */
    fun reset()
}
