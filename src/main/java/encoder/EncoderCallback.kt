package encoder

import android.media.MediaCodec
import android.media.MediaFormat
import codec.Encoder
import java.nio.ByteBuffer

/** What an encoder running on MediaCodec's callbacks reports. */
interface EncoderCallback {
    fun onInputBufferAvailable(encoder: Encoder, index: Int)

    fun onOutputBufferAvailable(encoder: Encoder, buffer: ByteBuffer?, info: MediaCodec.BufferInfo)

    fun onOutputFormatChanged(encoder: Encoder, format: MediaFormat)

    fun onError(exception: Exception)
}
