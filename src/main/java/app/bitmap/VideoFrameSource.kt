/*
 * Feeds decoded video frames through clip ranges and playback speed. prepare loads media info and
 * opens a decoder when needsReload is set or the info is missing, then seeks to the clip start.
 * nextFrame pulls frames from that decoder, maps their timestamps onto the joined clip ranges,
 * marks the end, and scales or drops frames by playbackSpeed. nextFrameTime carries frame-skipping
 * state between nextFrame calls and is reset by each prepare.
 */
package app.bitmap

import android.content.Context
import android.net.Uri

import com.synerix.android.lib.media.fulleditor.preview.ClipControl
import com.synerix.android.lib.media.info.AVInfo
import com.synerix.android.lib.media.info.AVPixelFormat
import com.synerix.android.lib.media.info.FrameData

import app.media.VideoFrameDecoder
import app.thumbnail.ThumbDecoder
import app.media.trim.ContinuationUtils

import decoder.FrameDecoder

import java.io.IOException

import kotlin.math.min

class VideoFrameSource(context: Context) : ClipControl(), FrameDecoder {

    var sourceUri: Uri? = null
    var mediaInfo: AVInfo? = null
    var orientation = 0

    //读取帧的时间
    var nextFrameTime = 0L

    val frameIntervalMs = 33

    var player: VideoFrameDecoder? = null

    var imageDecoder: ThumbDecoder? = null

    var useImageDecoder = true

    var context: Context? = context

    /**
     * 如果是新的资源需要重新加载
     */
    var needsReload = true

    @Volatile
    var playbackSpeed = 1f

    @Throws(IOException::class)
    override fun prepare() {
        val dataSource = sourceUri ?: throw IOException("the data source uri is null")
        if (mediaInfo == null || (mediaInfo?.duration ?: 0L) <= 0L || needsReload) {
            val info = AVInfo()
            mediaInfo = info
            ContinuationUtils.loadMediaInfo(context!!, dataSource, info)
        }
        if (needsReload) {
            player?.release()
            val decodeParams = VideoFrameDecoder.DecodeParams()
            decodeParams.uri = dataSource
            decodeParams.avInfo = mediaInfo
            // Integer division gives 1000 / 33 = 30 frames per second.
            decodeParams.frameRate = 1000 / frameIntervalMs
            decodeParams.pixelFormat = AVPixelFormat.AV_PIX_FMT_YUV420P
            player = VideoFrameDecoder(context!!)
            player?.open(decodeParams)
        }
        // The seek never goes before the decoder's own start time.
        player?.let { it.seekTo(rangeStart(0).coerceAtLeast(it.startTime), false) }
        nextFrameTime = 0L

        if (useImageDecoder && needsReload) {
            imageDecoder?.release()
            imageDecoder = ThumbDecoder(context!!, dataSource)
        }
        // Later prepare calls with the same source only re-seek and reset nextFrameTime.
        needsReload = false
    }

    override fun nextFrame(): FrameData? {
        var frameData: FrameData?
        do {
            frameData = player?.readFrame()
            frameData?.let { frame ->
                val pos = frame.timestamps.toInt()
                // 是否在裁剪片段的时间范围
                val isInClipAt = (clipRange == null || clipRange?.any {
                    pos >= it.start && pos <= it.end
                } == true)
                // For a frame outside every range, the decoder jumps ahead to the next range
                // starting at or after it; this frame itself is still processed below.
                if (!isInClipAt) {
                    val startTime = clipRange?.firstOrNull {
                        it.start >= pos
                    }?.start ?: pos
                    if (frame.timestamps < startTime) {
                        player?.seekTo(startTime.toLong(), false)
                    }
                }
                frame.isEnd = if (clipMax > 0) {
                    pos >= clipMax
                } else {
                    pos >= (mediaInfo?.videoDuration ?: 0L)
                }
                // 把视频片段的时间戳转换成片段对应的时间戳
                var result = frame.timestamps.toInt()
                // Sums the lengths of ranges already passed plus the offset into the current one.
                // For example, ranges 1000 to 2000 and 3000 to 5000 with pos 3500 give 1000 + 500
                // = 1500; ranges after pos add nothing.
                clipRange?.let { ranges ->
                    val position = result
                    result = 0
                    ranges.forEach { clip ->
                        val start = clip.start
                        val end = clip.end
                        result += if (position >= start && position <= end) {
                            position - start
                        } else if (position >= end) {
                            end - start
                        } else {
                            return@forEach
                        }
                    }
                    // 不能大于片段的最大时长
                    result = min(result, clipDuration)
                }
                frame.timestamps = result.toLong()
            }

            frameData?.let { frame ->
                if (frame.isEnd) {
                    // End frames are always returned, with their time divided by the speed.
                    frame.timestamps = (frame.timestamps / playbackSpeed).toLong()
                    return@nextFrame frame
                } else {
                    if (playbackSpeed < 1f && playbackSpeed > 0f) {
                        //慢速播放直接返回
                        frame.timestamps = (frame.timestamps / playbackSpeed).toLong()
                        return@nextFrame frame
                    } else if (playbackSpeed > 1f) {
                        // Above 1x, frames earlier than nextFrameTime are dropped by looping on.
                        // For example, at 2x frame 0 is returned as 0 and sets nextFrameTime to
                        // 66, frame 33 is skipped, and frame 66 is returned as 33.
                        if (nextFrameTime <= frame.timestamps || frame.isEnd) {
                            // 跳帧
                            nextFrameTime = frame.timestamps + (frameIntervalMs * playbackSpeed).toLong()
                            // 时间缩短
                            frame.timestamps = (frame.timestamps / playbackSpeed).toLong()
                            return@nextFrame frame
                        }
                    } else {
                        // Any other speed, 1 or not positive, passes the frame through unscaled.
                        return@nextFrame frame
                    }
                }
            }
        } while (frameData != null)
        // Reached only when the decoder returns null, so this is null.
        return frameData
    }

    override fun release() {
        context = null
        player?.release()
        imageDecoder?.release()
    }
}
