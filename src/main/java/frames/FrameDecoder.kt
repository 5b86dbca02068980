package frames

import com.synerix.android.lib.media.info.FrameData

/** A source of decoded frames that hands out the current one. */
interface FrameDecoder {
    fun getFrame(): FrameData?
    fun reset()
    fun release()
}
