package track

import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel

/** The two sticker tracks that meet at a transition, kept at the player's position. */
class TransitionTimeline(private val model: EditMainModel? = null) {
    /** The clip that the editor works on. */
    fun currentMediaSource() = model?.currentMediaSource()

    val firstTrack = StickTrack()
    val secondTrack = StickTrack()

    /** Moves the track to time; a forced sync moves it even when it is already there. */
    fun syncTrack(track: StickTrack, time: Long, force: Boolean) {
        if (force || track.position != time) {
            track.position = time
        }
    }
}
