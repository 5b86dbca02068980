package thumb

import android.graphics.Bitmap

/** A frame of the edit that a decoration board shows on its track. */
class ThumbInfo(val bitmap: Bitmap)

/** The frames of the edit by play time (ms); null while none is ready. */
fun interface ThumbProvider {
    fun getThumbAtTime(time: Int): ThumbInfo?
}
