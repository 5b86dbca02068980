/*
 * Writes encoded audio and video samples into an MPEG-4 container through Android's MediaMuxer
 * (format 0), opened on a file descriptor or a path. Callers add tracks first and keep the
 * returned indices for writeSampleData, then call start, write samples and finally release. The
 * started and released flags make release stop the muxer only after start, and do its work only
 * once. bytesWritten counts bytes from start until the total first passes 1 KiB, logs that, then
 * stays off at -1. Each step logs the calling thread to the memory and file logs when they are
 * enabled.
 */
package com.synerix.android.lib.recorder.core.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

import kotlin.Unit;
import text.StringBuilders;

public final class MediaMuxerImpl implements Muxer {
    /**
     * -1 means not counting: the constructors set it so, a start with a muxer switches it to 0,
     * and it goes back to -1 after the 1 KiB log.
     */
    public long bytesWritten;
    /**
     * Set before any stop or release attempt, so a second release call does nothing, even after a
     * first call that threw.
     */
    public volatile boolean released;
    public volatile boolean started;
    public final MediaMuxer mediaMuxer;

    public MediaMuxerImpl(FileDescriptor fileDescriptor) throws IOException {
        MediaMuxer mediaMuxer;
        this.bytesWritten = -1L;
        mediaMuxer = new MediaMuxer(fileDescriptor, 0);
        this.mediaMuxer = mediaMuxer;
    }

    public MediaMuxerImpl(String str) throws IOException {
        MediaMuxer mediaMuxer;
        this.bytesWritten = -1L;
        mediaMuxer = new MediaMuxer(str, 0);
        this.mediaMuxer = mediaMuxer;
    }

    @Override
    public int addAudioTrack(MediaFormat mediaFormat) {
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: *** addAudioTrack ***", "MediaMuxerImpl");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MediaMuxerImpl", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("MediaMuxerImpl", message);
            }
        }
        MediaMuxer mediaMuxer = this.mediaMuxer;
        return mediaMuxer != null ? mediaMuxer.addTrack(mediaFormat) : -1;
    }

    @Override
    public void writeSampleData(int i, MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        if (RecLogger.isLoggable(3)) {
            String message = StringBuilders.join("Thread[", Thread.currentThread().getName(), "]: ",
                    "writeSampleData track:" + i + ", pts=" + bufferInfo.presentationTimeUs, "MediaMuxerImpl");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MediaMuxerImpl", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.debug("MediaMuxerImpl", message);
            }
        }
        MediaMuxer mediaMuxer = this.mediaMuxer;
        if (mediaMuxer != null) {
            mediaMuxer.writeSampleData(i, byteBuffer, bufferInfo);
        }
        // Example: after start, writes of 600 and 500 bytes give totals of 600 and then 1100,
        // which passes 1024, logs once and stops the counting.
        long j2 = this.bytesWritten;
        if (j2 != -1 && (this.bytesWritten = j2 + bufferInfo.size) > 1024) {
            RecLogger.logLazy("MediaMuxerImpl", () -> "writeSampleData > 1K");
            this.bytesWritten = -1L;
        }
    }

    @Override
    public int addVideoTrack(MediaFormat mediaFormat) {
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: *** addVideoTrack ***", "MediaMuxerImpl");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MediaMuxerImpl", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("MediaMuxerImpl", message);
            }
        }
        MediaMuxer mediaMuxer = this.mediaMuxer;
        return mediaMuxer != null ? mediaMuxer.addTrack(mediaFormat) : -1;
    }

    @Override
    public void release() {
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: *** release ***", "MediaMuxerImpl");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MediaMuxerImpl", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("MediaMuxerImpl", message);
            }
        }
        // Only the first call does anything, because released is never cleared.
        if (!this.released) {
            this.released = true;
            // The finally block releases the native muxer even when stop throws, which MediaMuxer
            // does, for example, when no sample was written.
            try {
                if (this.started) {
                    MediaMuxer mediaMuxer = this.mediaMuxer;
                    if (mediaMuxer != null) {
                        mediaMuxer.stop();
                    }
                }
            } finally {
                this.started = false;
                MediaMuxer mediaMuxer2 = this.mediaMuxer;
                if (mediaMuxer2 != null) {
                    mediaMuxer2.release();
                }
            }
        }
    }

    @Override
    public void start() {
        Unit unit;
        MediaMuxer mediaMuxer = this.mediaMuxer;
        if (mediaMuxer != null) {
            mediaMuxer.start();
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // The counter is armed only when a muxer exists, while started is set either way.
        if (unit != null) {
            this.bytesWritten = 0L;
        }
        this.started = true;
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: *** start ***", "MediaMuxerImpl");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("MediaMuxerImpl", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("MediaMuxerImpl", message);
            }
        }
    }
}
