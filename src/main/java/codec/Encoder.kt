package codec

import android.media.MediaCodec

/** One of the recorder's encoders, as its callbacks name it: the codec it runs. */
interface Encoder {
    val codec: MediaCodec?
}
