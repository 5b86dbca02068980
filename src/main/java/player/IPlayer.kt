package player

/** The player behind the editor's preview: the clips' timeline played as one. */
interface IPlayer : playback.PreviewPlayer {
    fun seekTo(msec: Long)
    fun seekTo(msec: Long, isEnd: Boolean, hasUserSeek: Boolean)
    fun seekToPosition(msec: Long)
    fun setVolume(volume: Float)
    fun refreshDuration()
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun isPlaying(): Boolean
    override fun pause()
    fun release()
    fun start()
}
