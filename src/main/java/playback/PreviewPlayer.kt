package playback

/** The player that the preview's listeners hear from. */
interface PreviewPlayer {
    fun pause()
}
