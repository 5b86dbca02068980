package util

/** 16-bit little-endian PCM helpers of the export's sound. */
object ToastUtils {
    /** Each sample scaled by volume; bytesPerSample is 2. */
    @JvmStatic
    fun applyVolume(pcm: ByteArray, volume: Float, bytesPerSample: Int): ByteArray {
        val out = ByteArray(pcm.size)
        for (i in 0 until pcm.size - 1 step bytesPerSample) {
            val v = ((pcm[i].toInt() and 0xff or (pcm[i + 1].toInt() shl 8)) * volume).toInt().coerceIn(-32768, 32767)
            out[i] = v.toByte()
            out[i + 1] = (v shr 8).toByte()
        }
        return out
    }

    /** The two blocks added sample by sample, clipped; as long as a. */
    @JvmStatic
    fun mix(a: ByteArray, b: ByteArray): ByteArray {
        val out = a.copyOf()
        for (i in 0 until minOf(a.size, b.size) - 1 step 2) {
            val v = ((a[i].toInt() and 0xff or (a[i + 1].toInt() shl 8)) + (b[i].toInt() and 0xff or (b[i + 1].toInt() shl 8)))
                .coerceIn(-32768, 32767)
            out[i] = v.toByte()
            out[i + 1] = (v shr 8).toByte()
        }
        return out
    }
}
