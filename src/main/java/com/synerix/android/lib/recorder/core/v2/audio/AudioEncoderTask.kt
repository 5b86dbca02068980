/*
 * Encodes audio frames on its own HandlerThread, which starts at construction with urgent display
 * priority, so all work for one task runs in order on that looper. A SourceFrame sent as message
 * 10002 carries its creation time and a sequence number. The handler reports the first queue delay
 * above one second, runs the samples through processor and hands the result to output.tryEncode,
 * adding an end-of-stream buffer when the frame is flagged. release posts message 10001 and then
 * quits the looper safely, so frames queued before it are still encoded before the codec in output
 * is stopped and the listener is told.
 */
package com.synerix.android.lib.recorder.core.v2.audio

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger as AdPlacementUtil
import analytics.Analytics
import android.media.MediaCodec
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import app.lookup.CodecWrapper
import encoder.EncoderConfig
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong

class AudioEncoderTask(
    val config: EncoderConfig.Audio,
) : CodecWrapper {

    var output: AudioEncoderV2? = null
    var callback: AudioEncoderListener? = null

    /**
     * Set when the stop branch runs, so a repeated 10001 does nothing.
     */
    @Volatile
    var stopped = false

    /**
     * Must already be true when 10001 is handled, because release() does not set it; otherwise
     * that message does nothing.
     */
    @JvmField
    @Volatile
    var released = false

    @Volatile
    var curFrameIndex = 0L

    val processor = VolumeProcessor()
    val frameCounter = AtomicLong(0L)

    /**
     * Limits the delay analytics event to the first late frame of this task.
     */
    var delayReported = false
    /**
     * Muted when at least 90% of a fortieth of the processed frames were silent, once more than
     * 100 frames have passed. For example, 400 frames give a threshold of 10, so 9 or more mute
     * frames count as mute.
     */
    fun isMute(): Boolean {
        val threshold = processor.frameCounter / 40
        return processor.frameCounter > 100 && processor.muteFrames >= threshold * 0.9
    }

    val thread = HandlerThread(
        "AudioEncoderTask",
        Process.THREAD_PRIORITY_URGENT_DISPLAY
    ).apply {
        start()
    }

    /**
     * handleMessage returns true, so every message counts as handled.
     */
    val handler = Handler(thread.looper) { msg -> handleMessage(msg) }

    fun release() {
        if (RecLogger.isLoggable(2)) {
            val log = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                StringBuilders.concat("release, isMute ", isMute()), "AudioEncoderTask"
            )
            if (RecLogger.bufferEnabled) {
                RecLogger.appendLog("AudioEncoderTask", log, RecLogger.buffer)
            }
            if (RecLogger.loggerEnabled) {
                L.verbose("AudioEncoderTask", log)
            }
        }
        handler.sendEmptyMessage(10001)
        // quitSafely still runs the messages already due, including the 10001 posted just before,
        // and then ends the looper.
        thread.quitSafely()
    }

    /**
     * Its fields are set at construction, so timestampNanos marks when the frame was made, and
     * index counts 1, 2, 3 from the task's shared frameCounter.
     */
    inner class SourceFrame {
        val timestampNanos = SystemClock.elapsedRealtimeNanos()
        val index = frameCounter.incrementAndGet()
        var audioFrame: AudioChunkPair? = null
        var endOfStream = false
    }

    companion object {
        private fun AudioEncoderTask.handleMessage(msg: Message): Boolean {
            when (msg.what) {

                10001 -> {
                    if (!stopped && released) { //stop编码器
                        stopped = true
                        output?.let {
                            val codec = it.codec
                            val listener = it.listener
                            // With no codec left, the stop goes straight to onStop.
                            if (codec != null) {
                                try {
                                    codec.stop()
                                    codec.release()
                                    it.codec = null
                                    AdPlacementUtil.logInfo("AudioEncoderV2", "audio encoder stop release done")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AdPlacementUtil.logInfo("AudioEncoderV2", "audio encoder stop fail: $e")
                                    // On failure the listener gets onError instead of onStop, and
                                    // the codec field keeps its old value.
                                    if (listener != null) {
                                        listener.onError(e)
                                        return true
                                    }
                                }
                            }
                            listener!!.onStop()
                            Log.i("AudioEncoderV2", "AudioEncoder stopped")
                        }
                    }
                }

                10002 -> { //编码一帧音频数据
                    val internalVolume = config.isInternalVolume
                    val frame = msg.obj as SourceFrame
                    // Converts nanoseconds to milliseconds. A frame made 1_500_000_000 ns ago
                    // gives 1500, which is over the 1000 ms limit.
                    val delay = (SystemClock.elapsedRealtimeNanos() - frame.timestampNanos) / 1_000_000
                    if (delay > 1000 && !delayReported) {
                        delayReported = true
                        Analytics.logEvent("dev_audio_encode_delay_1000") {
                            putString("num", curFrameIndex.toString())
                            putString("size", frame.index.toString())
                        }
                        if (RecLogger.isLoggable(4)) {
                            val log = StringBuilders.buildLogLine(
                                "Thread[", Thread.currentThread().name, "]: ",
                                StringBuilder("method->MSG_ENCODE_FRAME frame delay time ").append(delay).append(" curFrameIndex: ")
                                    .append(curFrameIndex).append(" inputFrameIndex: ").append(frame.index).toString(),
                                "AudioEncoderTask"
                            )
                            if (RecLogger.bufferEnabled) {
                                RecLogger.appendLog("AudioEncoderTask", log, RecLogger.buffer)
                            }
                            if (RecLogger.loggerEnabled) {
                                L.info("AudioEncoderTask", log)
                            }
                        }
                    }
                    val processed = processor.process(frame.audioFrame, internalVolume)
                    // A null result means nothing is queued for this frame, but an end-of-stream
                    // flag is still handled below.
                    if (processed != null) {
                        // Regular frames pass flags 0 and use time 0 when the frame carries no
                        // audio chunk.
                        output?.tryEncode(
                            processed, processed.size, frame.audioFrame?.timestamp ?: 0, 0
                        )
                    }
                    // After the last samples, an empty buffer of size 0 at time 0 is queued with the
                    // end-of-stream flag, and the codec's last output is drained.
                    if (frame.endOfStream) { //写入结束帧
                        val endFrame = MediaCodec.BufferInfo()
                        val byteBuffer: ByteBuffer =
                            ByteBuffer.allocate(0)
                        endFrame.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        output?.tryEncode(
                            byteBuffer.array(), endFrame.size, endFrame.presentationTimeUs, endFrame.flags
                        )
                    }
                }

                else -> {}
            }
            return true
        }
    }
}
