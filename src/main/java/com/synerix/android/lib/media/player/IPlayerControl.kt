/*
 * Declares, with no behavior of its own, the calls a screen uses to run preview playback, to seek
 * with optional play and exactness flags, and to read position, duration and state.
 */
package com.synerix.android.lib.media.player

/** Playback controls that the editor's preview view offers its screens. */
interface IPlayerControl {
    fun isCompleted(): Boolean
    fun setVolume(volume: Float)
    fun getCurrentPosition(): Long
    fun updateDuration()
    fun pause()
    fun restart()
    fun prepare(): Boolean
    fun release()
    fun resume()
    fun seekTo(positionMs: Long)
    fun seekTo(positionMs: Long, playWhenReady: Boolean)
    fun seekTo(positionMs: Long, playWhenReady: Boolean, exact: Boolean)
    fun start()
    fun isPlaying(): Boolean
    fun getDuration(): Long
}
