/*
 * Decodes the first range of an audio source into PCM chunks of a fixed size and hands them to a
 * consumer through a bounded blocking queue. Message 3001 works out the range and duration, opens
 * a decoder that outputs 44100 Hz stereo, seeks to the start, and then runs feedQueue. feedQueue
 * keeps calling decodePcmChunk, which cuts chunks out of pendingBytes or reads more frames, and
 * tags each chunk with a percentage progress. When the queue stays full, the chunk is sent again
 * as a delayed 3002 message, whose handler retries the offer and resumes the loop. The end is
 * signalled by a PcmBufferData with null data and isEnd set.
 */
package audiodecode

import android.content.Context
import android.os.Message
import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import com.synerix.android.lib.media.editor.bean.DataSource
import com.synerix.android.lib.media.info.AVInfo
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.save.exporter.DecodeListener
import app.save.exporter.MessageWorker
import app.media.AudioDecoder
import tools.MediaUtils as MediaInfoUtil
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

class DecodeTask(val context: Context, val dataSource: DataSource, val pcmBufferSize: Int, frameQueue:
        ArrayBlockingQueue<PcmBufferData>, val listener: DecodeListener) : MessageWorker("DecodeTask") {
    /**
     * Last frame read by decodePcmChunk; feedQueue reads its timestamp to compute progress.
     */
    private var currentFrame: FrameData? = null
    private val frameQueue: BlockingQueue<PcmBufferData> = frameQueue
    /**
     * End of the first range, or 0 when there is none; 0 turns off the timestamp cutoff in
     * decodePcmChunk.
     */
    private var endTime: Int = 0
    private var startTime = 0L
    /**
     * Denominator for progress; when it is zero or below, every chunk reports progress 0.
     */
    private var duration = 0L
    private var decoder: AudioDecoder? = null
    /**
     * Checked by feedQueue, by the 3002 retry and by decodePcmChunk; once true, decoding stops and
     * no end marker is queued.
     */
    var stopped = false
    /**
     * Latched once decoding ends, so every later decodePcmChunk call returns null.
     */
    private var endOfStream = false
    /**
     * Decoded bytes not yet handed out, left over when frame sizes do not line up with
     * pcmBufferSize.
     */
    private var pendingBytes: ByteArray? = null

    override fun onMessage(msg: Message) {
        // 3001: open the decoder and start filling the queue
        if (msg.what == 3001) {
            startTime = dataSource.ranges?.firstOrNull()?.start?.toLong() ?: 0
            endTime = dataSource.ranges?.firstOrNull()?.end ?: 0
            if (LogUtil.isLoggable(Log.VERBOSE)) {
                val logMessage = "Thread[${Thread.currentThread().name}]: startTime = $startTime , endTime = $endTime"
                if (LogUtil.cacheEnabled) {
                    RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                }
                if (LogUtil.logEnabled) {
                    L.v("DecodeTask", logMessage)
                }
            }
            // For example, a range from 1000 to 5000 gives 4000; with no range both values are 0,
            // so the fallback below is used.
            duration = (endTime - startTime)
            // The fallback uses the whole media duration minus startTime; if loading the info
            // fails, duration stays at or below 0.
            if (duration <= 0) {
                val info = AVInfo()
                val loadResult = MediaInfoUtil.loadInfo(context, dataSource.uri, info)
                if (loadResult) {
                    duration = info.duration - startTime
                }
            }
            // Resampling every source to one rate and channel count gives the consumer a single
            // PCM format.
            val decoder = AudioDecoder().apply {
                this.targetSampleRate = 44100
                this.targetChannels = 2
                this.context = this@DecodeTask.context
                dataUri = this@DecodeTask.dataSource.uri
            }
            this.decoder = decoder
            decoder.open()
            // On failure the listener gets onFinish(false) and nothing, not even an end marker, is
            // put on the queue.
            if (null != this.decoder && this.decoder!!.decoderReady) {
                if (startTime > 0) {
                    this.decoder?.seekTo(startTime)
                }
                if (LogUtil.isLoggable(Log.VERBOSE)) {
                    val logMessage = "Thread[${Thread.currentThread().name}]: encoder PcmBufferSize = $pcmBufferSize"
                    if (LogUtil.cacheEnabled) {
                        RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                    }
                    if (LogUtil.logEnabled) {
                        L.v("DecodeTask", logMessage)
                    }
                }
                // Runs on this worker's thread until the queue stays full, the stream ends or
                // stopped is set.
                feedQueue()
            } else {
                if (LogUtil.isLoggable(Log.VERBOSE)) {
                    val logMessage = "Thread[${Thread.currentThread().name}]: create decoder fail"
                    if (LogUtil.cacheEnabled) {
                        RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                    }
                    if (LogUtil.logEnabled) {
                        L.v("DecodeTask", logMessage)
                    }
                }
                this.listener.onFinish(false)
                this.decoder?.release()
                this.decoder = null
            }
        }
        // 3002: retry offering a buffer that did not fit into the queue
        if (msg.what == 3002) {
            if (LogUtil.isLoggable(Log.WARN)) {
                val logMessage = "Thread[${Thread.currentThread().name}]: restart"
                if (LogUtil.cacheEnabled) {
                    RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                }
                if (LogUtil.logEnabled) {
                    L.w("DecodeTask", logMessage)
                }
            }
            msg.obj?.let {
                if (it is PcmBufferData) {
                    // A stopped task, or a decoder already dropped by the failed-open path,
                    // discards the pending buffer.
                    if (stopped || null == this.decoder) {
                        return
                    }
                    try {
                        // If an accepted buffer is the end marker, the work is finished; if it was
                        // not accepted, the retry is scheduled again 200 ms later.
                        val success = frameQueue.offer(it, 10, TimeUnit.MILLISECONDS)
                        if (success && !it.isEnd) {
                            feedQueue()
                        } else if (!success) {
                            offerDelayFrame(it, 200)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onUncaughtException(e: Throwable) {
        super.onUncaughtException(e)
        // The Throwable is wrapped so the listener always receives an Exception.
        val exception = Exception(e)
        listener.onError(exception)
    }

    /**
     * Returns exactly bufferSize bytes, or a raw frame whose size already equals bufferSize, or
     * null at the end. Example: with bufferSize 4096 and 3000-byte frames, the first call stores
     * 3000 bytes, recurses, reads 3000 more, then returns the first 4096 and keeps 1904 in
     * pendingBytes.
     */
    private fun decodePcmChunk(decoder: AudioDecoder?, endTime: Long, bufferSize: Int): ByteArray? {
        // Bytes still in pendingBytes at this point are not returned.
        if (endOfStream || this.stopped) {
            decoder?.release()
            return null
        }
        // Local snapshot, so the slicing below works on one consistent array.
        val byteArray = pendingBytes
        val cacheSize = byteArray?.size ?: 0
        if (cacheSize >= bufferSize) {
            val cache = byteArray?.copyOfRange(0, bufferSize)
            if (cacheSize > bufferSize) {
                pendingBytes = byteArray?.copyOfRange(bufferSize, cacheSize)
            } else {
                pendingBytes = null
            }
            return cache
        } else {
            val frame = decoder?.readFrame()
            this.currentFrame = frame
            // Only the first data array of the frame is used.
            val data = frame?.data?.get(0)
            // Decoding ends on the frame's end flag, on missing data, or when the timestamp passes
            // a positive endTime.
            if (this.currentFrame?.isEnd() == true || data == null ||
                    ((this.currentFrame?.timestamps ?: 0L) > endTime && endTime > 0)) {
                if (LogUtil.isLoggable(Log.VERBOSE)) {
                    val logMessage = "Thread[${Thread.currentThread().name}]: decode end..." + currentFrame
                    if (LogUtil.cacheEnabled) {
                        RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                    }
                    if (LogUtil.logEnabled) {
                        L.v("DecodeTask", logMessage)
                    }
                }
                endOfStream = true
                decoder?.release()
                return null
            }
            // Fast path: a frame that exactly matches the size is returned without copying.
            if (this.pendingBytes == null && data.size == bufferSize) {
                return data
            }
            // Appends the new frame after any leftover bytes, keeping their order.
            val cacheSize = byteArray?.size ?: 0
            val dataSize = data.size
            val newCacheBuffer = ByteArray(cacheSize + dataSize)
            if (byteArray != null) {
                System.arraycopy(byteArray, 0, newCacheBuffer, 0, byteArray.size)
            }
            System.arraycopy(data, 0, newCacheBuffer, cacheSize, dataSize)
            this.pendingBytes = newCacheBuffer
            // Recurses, reading one frame per level, until enough bytes are pending or the stream
            // ends.
            return decodePcmChunk(decoder, endTime, bufferSize)
        }
    }

    /**
     * Posts the buffer back to this worker's own handler as message 3002, so the retry runs on the
     * same thread.
     */
    private fun offerDelayFrame(frameData: PcmBufferData, delayMillis: Long) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            val logMessage = "Thread[${Thread.currentThread().name}]: offerDelayFrame"
            if (LogUtil.cacheEnabled) {
                RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
            }
            if (LogUtil.logEnabled) {
                L.v("DecodeTask", logMessage)
            }
        }
        val message = Message.obtain()
        message.what = 3002
        message.obj = frameData
        handler.sendMessageDelayed(message, delayMillis)
    }

    private fun feedQueue() {
        while (true) {
            if (stopped) return
            // A size of zero or less stops the loop without queueing an end marker.
            if (pcmBufferSize <= 0) {
                break
            }
            val pcmBuffer = decodePcmChunk(decoder, endTime.toLong(), pcmBufferSize)
            if (pcmBuffer == null) {
                if (LogUtil.isLoggable(Log.VERBOSE)) {
                    val logMessage = "Thread[${Thread.currentThread().name}]: decode end"
                    if (LogUtil.cacheEnabled) {
                        RecLogger.appendLog("DecodeTask", logMessage, LogUtil.cachedLogs)
                    }
                    if (LogUtil.logEnabled) {
                        L.v("DecodeTask", logMessage)
                    }
                }
                // The end marker has null data and progress 0.
                val pcmBufferData = PcmBufferData(null, 0, true)
                val result = frameQueue.offer(pcmBufferData, 10, TimeUnit.MILLISECONDS)
                if (!result) {
                    offerDelayFrame(pcmBufferData, 100)
                }
                return
            }
            var progress = 0
            // Example: startTime 1000, frame timestamp 3000 and duration 4000 give 2000/4000, so
            // progress is 50.
            val timeStamp = (currentFrame?.timestamps ?: startTime) - startTime
            val duration = this.duration
            if (duration > 0) {
                progress = ((timeStamp.toFloat() / duration) * 100).toInt()
                // Capped at 99, so a data chunk never reports completion; the end marker does
                // that.
                if (progress >= 100) {
                    progress = 99
                }
            }
            val bufferData = PcmBufferData(pcmBuffer, progress, false)
            val result = frameQueue.offer(bufferData, 10, TimeUnit.MILLISECONDS)
            if (!result) {
                // The chunk is already decoded, so it is handed to the delayed retry rather than
                // dropped, and the loop returns to free the thread.
                offerDelayFrame(bufferData, 100)
                return
            }
        }
    }

}
