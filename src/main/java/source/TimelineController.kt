package source

/** The timeline under the preview, which follows the seek bar. */
interface TimelineController {
    fun seekToProgress(progress: Int)
}
