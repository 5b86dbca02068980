package media

/** The kinds of media by mime type (1 video, 2 image, 3 audio), and the ones the editor opens. */
object MediaTypes {
    const val VIDEO = 1
    const val IMAGE = 2
    const val AUDIO = 3

    val typeMap = mapOf(
        "video/mp4" to VIDEO, "video/3gpp" to VIDEO, "video/webm" to VIDEO, "video/quicktime" to VIDEO,
        "image/jpeg" to IMAGE, "image/png" to IMAGE, "image/webp" to IMAGE,
        "audio/mpeg" to AUDIO, "audio/mp4" to AUDIO
    )

    /** The video editor opens videos. */
    fun isSupported(type: Int) = type == VIDEO
}
