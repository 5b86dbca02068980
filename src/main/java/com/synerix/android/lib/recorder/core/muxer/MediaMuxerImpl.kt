/*
 * Wraps the platform MediaMuxer so that MPEG-4 output can be written either to a file descriptor
 * or to a path. Callers add tracks, call start, write samples using the returned track indices,
 * and then call release. Each call is forwarded through the nullable muxer field. The volatile
 * started and released flags make release stop the muxer only after a successful start and do its
 * work only on the first call. Every method logs its call when the verbose or debug level is
 * enabled, and can also add the message to the in-memory record list and the log file.
 */
package com.synerix.android.lib.recorder.core.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.synerix.android.recorder.log.L
import java.io.FileDescriptor
import java.io.IOException
import java.nio.ByteBuffer
import com.synerix.android.recorder.base.RecLogger as LogUtils
import com.synerix.android.recorder.base.RecLogger.d

internal class MediaMuxerImpl : Muxer {

    /**
     * Both constructors assign this. Every call below uses ?., so when it is null the addTrack
     * methods return -1 and the other calls do nothing.
     */
    var muxer: MediaMuxer?

    @Volatile
    var started = false

    /**
     * Set at the start of the first release, before any work is done, so later calls skip the stop
     * and release steps.
     */
    @Volatile
    var released = false

    /**
     * use to debug
     */
    var bytesWritten = -1L

    /**
     * MediaMuxer's FileDescriptor constructor needs API 26, which is why the annotation is here.
     * Both constructors fix the output format to MPEG-4 and let IOException from MediaMuxer
     * propagate.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Throws(IOException::class)
    constructor(fd: FileDescriptor) {
        muxer = MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    @Throws(IOException::class)
    constructor(path: String) {
        muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    /**
     * Returns the index that MediaMuxer assigns, and callers pass it back to writeSampleData.
     * MediaMuxer accepts new tracks only before start.
     */
    override fun addAudioTrack(format: MediaFormat): Int {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addAudioTrack ***"
            Log.v("MediaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("MediaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("MediaMuxerImpl", msg)
            }
        }
        return muxer?.addTrack(format) ?: -1
    }

    override fun addVideoTrack(format: MediaFormat): Int {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** addVideoTrack ***"
            Log.v("MediaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("MediaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("MediaMuxerImpl", msg)
            }
        }
        return muxer?.addTrack(format) ?: -1
    }

    /**
     * Takes info before buffer, then swaps them into the order MediaMuxer.writeSampleData expects.
     */
    override fun writeSampleData(
        trackIndex: Int,
        info: MediaCodec.BufferInfo,
        buffer: ByteBuffer
    ) {
        if (LogUtils.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: " +
                "writeSampleData track:$trackIndex, pts=${info.presentationTimeUs}"
            Log.d("MediaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("MediaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.debug("MediaMuxerImpl", msg)
            }
        }
        muxer?.writeSampleData(trackIndex, buffer, info)
        // use to debug
        if (bytesWritten != -1L) {
            bytesWritten += info.size.toLong()
            if (bytesWritten > 1024L) {
                d("MediaMuxerImpl") { "writeSampleData > 1K" }
                bytesWritten = -1L
            }
        }
    }

    override fun release() {
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** release ***"
            Log.v("MediaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("MediaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("MediaMuxerImpl", msg)
            }
        }
        if (!released) {
            released = true
            try {
                // stop is attempted only after start has succeeded. The finally block releases the
                // muxer and clears started even if stop throws, and that exception still
                // propagates.
                if (started) {
                    muxer?.stop()
                }
            } finally {
                started = false
                muxer?.release()
            }
        }
    }

    override fun start() {
        // If it.start() throws, started stays false, so release will not call stop. With a null
        // muxer, started still becomes true.
        muxer?.also {
            it.start()
            bytesWritten = 0
        }
        started = true
        if (LogUtils.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *** start ***"
            Log.v("MediaMuxerImpl", msg)
            if (LogUtils.recordLogs) {
                LogUtils.logRecords.add(Pair("MediaMuxerImpl", msg))
            }
            if (LogUtils.writeToFile) {
                L.verbose("MediaMuxerImpl", msg)
            }
        }
    }
}
