/*
 * Builds a log line from a MuxerThread's state at invoke time. Type 0 gives the audio format,
 * which is the same text as AudioTrackLogger type 0; type 1 gives the video format, and any other
 * type gives the video track index.
 */
package app.save.export;

public final class TrackConfigLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final MuxerThread muxerThread;

    public TrackConfigLogger(MuxerThread muxerThread, int type) {
        this.type = type;
        this.muxerThread = muxerThread;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder("audio onConfigChange:");
                sb.append(this.muxerThread.audioFormat);
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder("video onConfigChange:");
                sb2.append(this.muxerThread.videoFormat);
                return sb2.toString();
            default:
                StringBuilder sb3 = new StringBuilder("VideoTrackIndex:");
                sb3.append(this.muxerThread.videoTrackIndex);
                return sb3.toString();
        }
    }
}
