/*
 * Adapts PlayerControl to an ExoMediaView that is held only weakly, so once the view is collected
 * each call does nothing or returns false, 0 or null. Most methods forward straight to the view.
 * getFrameAtPosition maps a timeline position onto one source in the MediaSourceManager list by
 * summing trimmed clip lengths. It then reads either a cached image bitmap or a video frame from
 * that source's thumbnail loader, and converts the frame into an ARGB_8888 Bitmap.
 */
package app.player.bridge

import com.synerix.android.recorder.base.RecLogger
import android.graphics.Bitmap
import text.StringBuilders
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.exo.MediaSourceManager
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.thumbnail.BitmapHolder
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min
import playback.PlayerControl

class ExoPlayerProxy(private val playerRef: WeakReference<ExoMediaView>) : PlayerControl {
    override fun resume() {
        playerRef.get()?.start()
    }

    override fun pause() {
        playerRef.get()?.pause()
    }

    override fun seek(time: Long, triggerByUser: Boolean, isEnd: Boolean) {
        playerRef.get()?.seekWithFlags(time, triggerByUser, isEnd)
    }

    override fun seekTo(positionMs: Long) {
        playerRef.get()?.seekTo(positionMs)
    }

    override fun isPlaying(): Boolean {
        return playerRef.get()?.isPlaying() ?: false
    }

    override fun getCurrentPosition(): Long {
        return playerRef.get()?.getCurrentPosition() ?: 0L
    }

    override fun getDuration(): Long {
        return playerRef.get()?.getDuration() ?: 0L
    }

    override fun start() {
        playerRef.get()?.start()
    }

    override fun release() {
        playerRef.get()?.release()
    }

    override fun isReady(): Boolean {
        val player = playerRef.get()?.editPlayer?.player
        if (player != null) {
            // 状态 3 为就绪；就绪但未在实际播放时返回 true
            return if (player.j() == 3 && player.i() && player.k() == 0) {
                false
            } else if (player.j() == 3) {
                true
            } else false
        }
        return false
    }

    override fun setVolume(volume: Float) {
        playerRef.get()?.setVolume(volume)
    }

    override fun reset() {
        // Resetting is done only by calling prepare on the view.
        playerRef.get()?.prepare()
    }

    override fun getFrameAtPosition(pos: Int): BitmapHolder? {
        // A null view or editPlayer gives null, and the Int position is widened to Long for the
        // private overload.
        val editPlayer = playerRef.get()?.editPlayer ?: return null
        return getFrameAtPosition(editPlayer.mediaSourceManager, pos.toLong())
    }

    override fun seekSilently(ms: Long) {
        // Same call as seek with both flags forced to false.
        playerRef.get()?.seekWithFlags(ms, triggerByUser = false, isEnd = false)
    }

    private fun getFrameAtPosition(m: MediaSourceManager, microSecond: Long): BitmapHolder? {
        data class Item(val mediaData: MediaSourceData, val seekPoint: Long)

        // Returns the first source whose cumulative end passes the position, or null when the
        // position lies at or beyond the end of all sources.
        val clip = run {
            val medias = m.mediaSourceList
            var timeTotal = 0L
            /**
             * timeTotal is the timeline length of the sources already passed, and matching needs
             * timeTotal strictly greater than the position, so a position exactly on a boundary
             * goes to the next piece.
             */
            medias?.forEach { data: MediaSourceData ->
                val cutInfo = data.cutInfo
                if (cutInfo?.ranges != null) {
                    cutInfo?.ranges?.forEachIndexed { index, cut ->
                        val etTotal =
                            MediaSourceManager.getRangeOverlap(
                                data, index
                            )
                        // Each cut adds its length minus getRangeOverlap for that index, floored
                        // at 0; a cut of 1000..5000 with overlap 500 adds 3500.
                        timeTotal += max(
                            cut.end - cut.start - etTotal,
                            0
                        )
                        if (timeTotal > microSecond) {
                            // 在该片段范围内，记录该片段
                            val timeOffset = (timeTotal - (cut.end - cut.start)).let {
                                microSecond - it
                            }
                            // The offset is truncated to Int before mapToSourcePosition, and a
                            // null result becomes 0.
                            val point = cutInfo?.mapToSourcePosition(timeOffset.toInt()) ?: 0L
                            return@run Item(
                                data,
                                point
                            )
                        }
                    }
                } else {
                    // A source without cut ranges counts its whole source duration, and a
                    // non-positive duration adds 0.
                    val duration = data.getSourceDuration()
                    // The warning line is only built at loggable level 5, then cached and/or
                    // written to file according to the two flags.
                    if (duration <= 0 && LogUtil.isLoggable(5)) {
                        val msg = StringBuilders.buildLogLine(
                            "Thread[",
                            Thread.currentThread().name,
                            "]: pos2MediaSourcePos() 无法获取时长",
                            "MediaSourceManager"
                        )
                        if (LogUtil.cacheLogs) {
                            RecLogger.appendLog("MediaSourceManager", msg, LogUtil.logCache)
                        }
                        if (LogUtil.logToFile) {
                            L.log("MediaSourceManager", msg)
                        }
                    }
                    val etTotal: Long = max(
                        duration - 0,
                        0L
                    )
                    timeTotal += etTotal
                    if (timeTotal > microSecond) {
                        // 在该片段范围内，记录该片段
                        val seekPoint = microSecond - (timeTotal - duration)
                        return@run Item(
                            data,
                            seekPoint
                        )
                    }
                }
            }
            null
        }
        if (clip != null) {
            val thumbnailLoader = m.thumbnailLoader.value
            // The lookups below read whatever the bitmaps and loaders maps hold under
            // source.toString() once preload returns.
            thumbnailLoader.preload(clip.mediaData)

            if (clip.mediaData.source != null) {
                // An image returns a holder even when the map has no bitmap for it, in which case
                // the bitmap stays null.
                val holder = if (clip.mediaData.isImage()) {
                    val frame = thumbnailLoader.bitmaps[clip.mediaData.source.toString()]
                    BitmapHolder().apply {
                        bitmap = frame
                    }
                } else {
                    val frameGetter = thumbnailLoader.loaders[clip.mediaData.source.toString()]
                    if (frameGetter != null) {
                        // Passing through Int truncates offsets beyond the 32-bit range.
                        val position = clip.seekPoint.toInt().toLong()
                        var point = 0L
                        val bitReader = frameGetter.reader
                        if (bitReader != null) {
                            val holders = bitReader.buffer
                            if (!holders.isNullOrEmpty()) {
                                // 取不晚于目标位置的最近缓存帧时间戳
                                for (i in holders.indices) {
                                    if (holders[i].timestamp == position) {
                                        point = position
                                        break
                                    } else if (holders[i].timestamp > position) {
                                        point = if (i > 0) holders[i - 1].timestamp else holders[i].timestamp
                                        break
                                    } else if (i == holders.size - 1) {
                                        point = min(position, holders[i].timestamp)
                                        break
                                    } else {
                                        point = holders[i].timestamp
                                    }
                                }
                            }
                        }

                        try {
                            val frameData = frameGetter.frameAt(
                                point
                            )
                            // A frame is used only when its width is positive and its first plane
                            // is longer than width bytes; otherwise the result is null.
                            if (frameData != null && frameData.width > 0 && !frameData.data.isNullOrEmpty() && frameData.data[0] != null && frameData.data[0]!!.size > frameData.width) {
                                BitmapHolder().apply {
                                    val width = frameData.width
                                    bitmap =
                                        if (frameData.data[0] != null && frameData.data[0]!!.size > width) {
                                            // copyPixelsFromBuffer throws when plane 0 holds fewer
                                            // than width × height × 4 bytes, and the catch turns
                                            // that into a null result.
                                            Bitmap.createBitmap(
                                                width,
                                                frameData.height,
                                                Bitmap.Config.ARGB_8888
                                            ).apply {
                                                copyPixelsFromBuffer(ByteBuffer.wrap(frameData.data[0]));
                                            }
                                        } else null
                                }
                            } else null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } else null
                }
                return holder
            }
        }

        // Reached when no source matches the position or the matched source is null.
        return null
    }

}
