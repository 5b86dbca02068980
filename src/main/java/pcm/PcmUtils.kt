package pcm

/** 16-bit little-endian PCM helpers of the audio mixer. */
object PcmUtils {

    /** Scales the samples ([bytesPerSample] 1 or 2 bytes each) in place; volume 1 leaves them. */
    @JvmStatic
    fun applyVolume(bytes: ByteArray?, volume: Float, bytesPerSample: Int): ByteArray? {
        if (bytes == null || volume == 1.0f) return bytes
        if (bytesPerSample == 1) {
            for (i in bytes.indices) bytes[i] = (bytes[i] * volume).toInt().coerceIn(-128, 127).toByte()
        } else if (bytesPerSample == 2) {
            for (i in 0 until bytes.size - 1 step 2) {
                val sample = (sampleAt(bytes, i) * volume).toInt().coerceIn(-32768, 32767)
                bytes[i] = sample.toByte()
                bytes[i + 1] = (sample shr 8).toByte()
            }
        }
        return bytes
    }

    /** Mixes two buffers sample by sample, without clipping; the longer one's tail is kept as it is. */
    @JvmStatic
    fun mix(first: ByteArray, second: ByteArray): ByteArray {
        val out = ByteArray(maxOf(first.size, second.size) / 2 * 2)
        for (i in 0 until out.size - 1 step 2) {
            val a = if (i + 1 < first.size) sampleAt(first, i) else 0
            val b = if (i + 1 < second.size) sampleAt(second, i) else 0
            val mixed = if (a < 0 && b < 0) a + b + a * b / 32767 else if (a > 0 && b > 0) a + b - a * b / 32767 else a + b
            out[i] = mixed.toByte()
            out[i + 1] = (mixed shr 8).toByte()
        }
        return out
    }

    private fun sampleAt(bytes: ByteArray, i: Int): Int = (bytes[i].toInt() and 0xff) or (bytes[i + 1].toInt() shl 8)
}
