package decoder

import com.synerix.android.lib.media.info.FrameData

/** A source of decoded frames read one after another once opened. */
interface FrameDecoder {
    @Throws(java.io.IOException::class)
    fun open()
    fun getNextFrame(): FrameData?
    fun release()
}
