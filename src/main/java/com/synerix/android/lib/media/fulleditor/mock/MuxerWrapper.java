/*
 * Holds a MediaMuxer writing MPEG-4 output (format 0) to outPath, together with audio and video
 * track indices and a started flag.
 */
package com.synerix.android.lib.media.fulleditor.mock;

import android.media.MediaMuxer;

import java.io.IOException;

public final class MuxerWrapper {
    public final MediaMuxer muxer;
    public int audioTrack;
    /**
     * Volatile, so a change made on one thread is visible to others.
     */
    public volatile boolean started;
    public int videoTrack;

    public MuxerWrapper(String outPath) throws IOException {
        MediaMuxer mediaMuxer = new MediaMuxer(outPath, 0);
        this.muxer = mediaMuxer;
    }
}
