/*
 * Routes each encoded sample to the MediaMuxer track that trackIndex maps from the current
 * trackSelection value. A null buffer is skipped, and a selection with no mapping throws
 * NullPointerException.
 */
package app.media.trim

import android.media.MediaCodec
import android.media.MediaMuxer
import java.nio.ByteBuffer
import java.util.HashMap
import kotlin.jvm.internal.Ref

class MuxerWriter(
    val muxer: MediaMuxer,
    val trackIndex: MutableMap<Int, Int>,
    val trackSelection: Ref.IntRef,
) {

    fun writeSample(encoded: ByteBuffer?, audioInfo: MediaCodec.BufferInfo) {
        encoded?.let { buffer ->
            trackIndex[trackSelection.element]!!.let { index ->
                muxer.writeSampleData(index, buffer, audioInfo)
            }
        }
    }

}
