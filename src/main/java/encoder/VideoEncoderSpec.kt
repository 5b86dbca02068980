package encoder

/** The short edges, smallest first, that the recorder sizes a video to. */
object VideoEncoderSpec {
    val supportedVideoSize = intArrayOf(144, 240, 360, 480, 540, 720, 1080, 1200, 1440, 1600, 2160)
}
