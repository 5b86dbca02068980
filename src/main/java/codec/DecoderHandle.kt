package codec

import com.synerix.android.lib.media.MediaNative

/** One native audio decoder: its id (-1 when none), the lock its calls share, the last frame. */
class DecoderHandle {
    @JvmField
    var id: Long = -1L
    @JvmField
    val lock = Any()
    @JvmField
    var frame: Any? = null

    fun release() {
        synchronized(lock) {
            if (id != -1L) MediaNative.decoderRelease(id)
            id = -1L
            frame = null
        }
    }
}
