package video

import android.content.Context
import com.synerix.android.lib.recorder.config.RecordConfig
import com.synerix.android.lib.recorder.util.ScreenUtils
import com.synerix.android.recorder.base.config.VideoOrientation

/** The sizes of a recording: the screen's, and the video's at the resolution and orientation it is set to. */
object VideoSizeUtils {

    /** The whole screen, turned to the orientation the recording is set to. */
    fun getScreenSize(context: Context, config: RecordConfig, area: Any?): Pair<Int, Int> {
        val width = ScreenUtils.getScreenWidth(context)
        val height = ScreenUtils.getScreenHeight(context)
        val short = minOf(width, height)
        val long = maxOf(width, height)
        return when (config.orientation) {
            VideoOrientation.Portrait -> short to long
            VideoOrientation.Landscape -> long to short
            else -> width to height
        }
    }

    /** The screen's shape with its short edge at the resolution (never above the screen's), in even pixels. */
    fun getVideoSize(context: Context, config: RecordConfig): Pair<Int, Int> {
        val (width, height) = getScreenSize(context, config, null)
        val short = minOf(width, height)
        val target = minOf(config.resolution.size, short)
        val scaledLong = (maxOf(width, height).toLong() * target / short).toInt() / 2 * 2
        val even = target / 2 * 2
        return if (width <= height) even to scaledLong else scaledLong to even
    }
}
