/*
 * Buffers encoded samples from any calling thread and writes them into a wrapped Muxer on a
 * dedicated HandlerThread, while tracking bytes written against free storage and a per-file size
 * cap. prepare picks the wrapped muxer, keeps the file descriptor and starts the writer thread.
 * writeSampleData copies each sample into sampleQueue and posts a drain message, and
 * Mp4HandlerCallback then calls writeToMuxer and calcFileSize for each sample. When space runs
 * low, the size cap is hit or a write throws, the listener is told and release posts the final
 * flush; after that the wrapped muxer is null and further writes are ignored.
 */
package com.synerix.android.lib.recorder.core.muxer

import analytics.Analytics
import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.os.Process
import android.util.Log
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.lib.recorder.util.reportRemainingSpace
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.StorageUtils
import com.synerix.android.recorder.log.L
import flags.ErrorFlags
import com.synerix.android.recorder.base.RecLogger as LazyLogger
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

class Mp4MuxerImpl(
    val context: Context,
) : Muxer {
    /**
     * Size cap in bytes, used when RecordDebugMonitor.maxFileSize is not positive.
     */
    val defaultMaxFileSize = 4080218930L

    val sampleQueue = ConcurrentLinkedQueue<Sample>()
    var muxer: Muxer? = null

    var listener: MuxerCallback? = null

    var singleFileSize = 0L
    var totalBytesWritten = 0L

    /**
     * nearLimit and maxSizeReached latch, so that each of their listener callbacks fires at most
     * once per instance.
     */
    @Volatile
    var nearLimit = false

    @Volatile
    var maxSizeReached = false
    var fileDescriptor: ParcelFileDescriptor? = null

    /**
     * Running estimate of free bytes, decremented by every write and refreshed by
     * updateRemainingSpace.
     */
    var remainingSpace = 0L
    /**
     * Bytes written since remainingSpace was last re-read; reset after it passes 83,886,080.
     */
    var fileSizeSinceSplit = 0L

    @Volatile
    var acceptingWrites = true

    /**
     * Runs before handlerCallback below is created, so remainingSpace is set before any write.
     */
    init {
        updateRemainingSpace()
    }

    val handlerCallback = Mp4HandlerCallback(this, 0)

    /**
     * Returns -1 while prepare has not set a muxer.
     */
    override fun addAudioTrack(format: MediaFormat): Int {
        return muxer?.addAudioTrack(format) ?: -1
    }

    override fun addVideoTrack(format: MediaFormat): Int {
        return muxer?.addVideoTrack(format) ?: -1
    }

    override fun writeSampleData(
        trackIndex: Int,
        bufferInfo: MediaCodec.BufferInfo,
        buffer: ByteBuffer
    ) {
        // Enqueue time, compared with the write time to detect samples held back more than 3000
        // ms.
        val sample = Sample().apply {
            timestampMs = System.currentTimeMillis()
        }
        val info = MediaCodec.BufferInfo()
        // The payload is copied into its own heap buffer starting at offset, and the stored info
        // uses offset 0, so the queued sample no longer depends on the caller's buffer once this
        // returns.
        buffer.position(bufferInfo.offset)
        info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
        sample.trackIndex = trackIndex
        sample.bufferInfo = info
        sample.byteBuffer = ByteBuffer.allocate(bufferInfo.size).apply {
            put(buffer)
            position(0)
        }
        sampleQueue.offer(sample)
        // During a drain the running loop will pick up this sample itself; before prepare
        // writerHandler is null and the sample just waits in the queue.
        if (acceptingWrites) {
            writerHandler?.sendEmptyMessage(10001)
        }
    }

    override fun release() {
        // quitSafely still delivers messages already queued, so the release posted just before it
        // is handled; anything posted afterwards is dropped.
        writerHandler?.sendEmptyMessage(10002)
        writerThread?.quitSafely()
    }

    override fun start() = muxer?.start() ?: Unit

    //<editor-fold desc="Muxer Handler">
    var writerThread: HandlerThread? = null
    var writerHandler: Handler? = null

    @Volatile
    var stopAfterRelease = false

    @Volatile
    var released = false

    @Volatile
    var lowSpaceStopped = false

    var delayWarned = false

    private var writeFailed = false

    /**
     * Called on the writer thread after each successful write. Example: with remainingSpace at
     * 93,000,000 the margin is 83,700,000, below 83,886,080, so the first write sets nearLimit,
     * calls onStart and re-reads storage. A later write that leaves remainingSpace below
     * 83,886,080 takes the second branch, once. The branches are exclusive, so the size-cap check
     * runs only on calls that hit neither.
     */
    fun calcFileSize(bytes: Int) {
        totalBytesWritten += bytes
        singleFileSize += bytes
        fileSizeSinceSplit += bytes
        remainingSpace -= bytes
        // A periodic re-read corrects drift between the running estimate and the real free space.
        if (fileSizeSinceSplit > 83886080L) {
            fileSizeSinceSplit = 0L
            updateRemainingSpace()
        }
        val reserveStartThreshold = 8.388608E07
        val reserveStopThreshold = 83886080L
        val remainMargin = remainingSpace * 0.9
        when {
            remainMargin < reserveStartThreshold && !nearLimit -> {
                nearLimit = true
                listener?.onStart()
                updateRemainingSpace()
            }

            remainingSpace < reserveStopThreshold && !lowSpaceStopped -> {
                lowSpaceStopped = true
                listener?.onResume()
                LazyLogger.log("Mp4MuxerImpl") { "method->writeSampleData no space left auto stop" }
                release()
            }

            else -> {
                if (LogUtil.isLoggable(4)) {
                    val log = "Thread[" + Thread.currentThread().name + "]: " +
                        "method->exceedMaxFileSize singleFileSize: " + (singleFileSize / 1024.0f / 1024.0f) + "m"
                    Log.i("Mp4MuxerImpl", log)
                    if (LogUtil.cacheEnabled) {
                        LogUtil.cachedLogs.add(Pair("Mp4MuxerImpl", log))
                    }
                    if (LogUtil.fileLogEnabled) {
                        L.info("Mp4MuxerImpl", log)
                    }
                }
                // A positive debug value is scaled by 1024, so 2048 gives a cap of 2,097,152
                // bytes.
                val exceedMaxFileSize = if (RecordDebugMonitor.maxFileSize > 0) {
                    singleFileSize >= RecordDebugMonitor.maxFileSize * 1024
                } else {
                    singleFileSize >= defaultMaxFileSize
                }
                if (exceedMaxFileSize && !maxSizeReached) {
                    updateRemainingSpace()
                    maxSizeReached = true
                    if (LogUtil.isLoggable(5)) {
                        val log = "Thread[" + Thread.currentThread().name +
                            "]: method->writeSampleData exceed maxFileSize"
                        Log.w("Mp4MuxerImpl", log)
                        if (LogUtil.cacheEnabled) {
                            LogUtil.cachedLogs.add(Pair("Mp4MuxerImpl", log))
                        }
                        if (LogUtil.fileLogEnabled) {
                            L.warn("Mp4MuxerImpl", log)
                        }
                    }
                    // On SDK 34 and up the listener gets onStop before release. Otherwise
                    // stopAfterRelease makes the release handler report finish as false, and
                    // onPause follows the release request.
                    if (Build.VERSION.SDK_INT > 33) {
                        listener?.onStop()
                        release()
                    } else {
                        stopAfterRelease = true
                        release()
                        listener?.onPause()
                    }
                }
            }
        }
    }

    fun updateRemainingSpace() {
        val totalBytes = StorageUtils.getTotalStorage(context)
        // The reserve is 1% of total storage, capped at 102,400, and is taken before scaling by
        // 1024. Example: total 64,000,000 and available 5,000,000 give a reserve of 102,400 and a
        // remainingSpace of 4,897,600 × 1024 = 5,015,142,400.
        val reservedBytes = minOf((totalBytes * 0.01).toInt(), 102400)
        remainingSpace = StorageUtils.getAvailableStorage(context) - reservedBytes
        remainingSpace *= 1024L
        if (remainingSpace <= 0) {
            reportRemainingSpace(remainingSpace)
        }
    }

    fun writeToMuxer(sample: Sample) {
        // Once any write has thrown, every later sample is dropped without touching the muxer.
        if (writeFailed) return
        muxer?.let { muxer ->
            try {
                muxer.writeSampleData(sample.trackIndex, sample.bufferInfo, sample.byteBuffer)
                calcFileSize(sample.bufferInfo.size)
                // Logged and reported only once per instance.
                if (System.currentTimeMillis() - sample.timestampMs > 3000 && !delayWarned) {
                    delayWarned = true
                    if (LogUtil.isLoggable(2)) {
                        val log = "Thread[" + Thread.currentThread().name + "]: writeSampleData delay 3000ms"
                        Log.v("Mp4MuxerImpl", log)
                        if (LogUtil.cacheEnabled) {
                            LogUtil.cachedLogs.add(Pair("Mp4MuxerImpl", log))
                        }
                        if (LogUtil.fileLogEnabled) {
                            L.verbose("Mp4MuxerImpl", log)
                        }
                    }
                    Analytics.onEvent("dev_muxer_write_frame_delay_3000") {
                        putString("mode", muxer.javaClass.name)
                    }
                }
            } catch (e: Throwable) {
                // A disk-full message adds an onStart call before the onResume and release that
                // every failure gets.
                writeFailed = true
                e.printStackTrace()
                if (e is OutOfMemoryError) {
                    ErrorFlags.oom.postValue(true)
                }
                if (e.message?.lowercase(Locale.UK)
                        ?.contains("no space left on device") == true
                ) {
                    Analytics.logEvent("dev_muxer_space_left_on_device")
                    listener?.onStart()
                }
                listener?.onResume()
                release()
                Analytics.onEvent("dev_muxer_exception") {
                    putString("type", e.message)
                }
            }
        }
    }

    fun startWriterThread() {
        // Both fields are set here and are read by writeSampleData and release.
        writerThread = HandlerThread("Mp4MuxerImpl", Process.THREAD_PRIORITY_URGENT_DISPLAY).apply {
            start()
        }
        writerHandler = Handler(writerThread!!.looper, handlerCallback)
    }
    //</editor-fold>

    @Throws(IOException::class)
    fun prepare(
        context: Context,
        uri: Uri,
        fileDescriptor: ParcelFileDescriptor,
        isWav: Boolean,
    ) {
        // WAV output goes through MediaMuxerImpl on the raw descriptor, and everything else
        // through RecorderMuxer. Until this runs, samples only queue up and release posts nothing.
        muxer = if (isWav) {
            MediaMuxerImpl(fileDescriptor.fileDescriptor)
        } else {
            RecorderMuxer(context, uri, fileDescriptor)
        }
        this.fileDescriptor = fileDescriptor
        startWriterThread()
    }

    /**
     * Owned copy of one encoded sample waiting in sampleQueue; writeSampleData sets bufferInfo and
     * byteBuffer before it queues the sample.
     */
    class Sample {
        var timestampMs: Long = 0L
        var trackIndex = -1
        lateinit var bufferInfo: MediaCodec.BufferInfo
        lateinit var byteBuffer: ByteBuffer
    }
}
