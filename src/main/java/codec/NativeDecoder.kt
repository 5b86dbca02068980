package codec

import com.synerix.android.lib.media.MediaNative
import com.synerix.android.lib.media.info.AVFrameInfo
import java.io.FileDescriptor

/** One native video decoder, opened from a path or a descriptor in the given pixel format. */
class NativeDecoder(val loop: Boolean) {
    @JvmField
    var decoderId: Long = -1L
    @JvmField
    var targetSize = 0
    @JvmField
    var resizePending = true
    private var path: String? = null
    private var pixelFormat = 0

    fun openFile(pixelFormat: Int, path: String?): Boolean {
        this.path = path
        this.pixelFormat = pixelFormat
        decoderId = MediaNative.videoDecoderCreate(path, pixelFormat)
        return decoderId != -1L
    }

    fun openFd(fd: FileDescriptor, pixelFormat: Int): Boolean {
        decoderId = MediaNative.videoDecoderCreateByFd(fd, pixelFormat)
        return decoderId != -1L
    }

    /** The next frame's planes; at the end of a looping file, the first frame again. */
    fun decodeFrame(info: AVFrameInfo): Any? {
        if (decoderId == -1L) return null
        val frame = MediaNative.videoDecoderNextFrame(decoderId, info)
        if (frame == null && loop && seekTo(0, true)) return MediaNative.videoDecoderNextFrame(decoderId, info)
        return frame
    }

    fun seekTo(ms: Int, keyFrame: Boolean): Boolean = decoderId != -1L && MediaNative.videoDecoderSeek(decoderId, ms, keyFrame)

    fun release() {
        if (decoderId != -1L) MediaNative.decoderRelease(decoderId)
        decoderId = -1L
    }
}
