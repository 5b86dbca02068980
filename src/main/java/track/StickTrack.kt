package track

/** The stickers' track on the timeline, at its position in ms. */
class StickTrack {
    var position = 0L
}
