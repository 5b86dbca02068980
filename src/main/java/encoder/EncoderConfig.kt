package encoder

/** The settings an encoder is made with. */
sealed class EncoderConfig {
    /**
     * AAC from PCM: [isInternalVolume] when the mic and the internal sound are mixed, so the
     * internal sound is ducked while the mic is loud.
     */
    class Audio(
        val isInternalVolume: Boolean,
        val sampleRate: Int,
        val channelCount: Int,
        val bitRate: Int,
    ) : EncoderConfig()
}
