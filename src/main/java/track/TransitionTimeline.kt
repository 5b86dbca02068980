package track

/** The two sticker tracks that meet at a transition, kept at the player's position. */
class TransitionTimeline {
    val firstTrack = StickTrack()
    val secondTrack = StickTrack()

    /** Moves the track to time; a forced sync moves it even when it is already there. */
    fun syncTrack(track: StickTrack, time: Long, force: Boolean) {
        if (force || track.position != time) {
            track.position = time
        }
    }
}
