/*
 * Builds a log line from a MuxerThread's state only when invoke runs. Type 0 gives the audio
 * format and any other type gives the audio track index. The fields are read at that moment, not
 * at construction, so the text shows their current values.
 */
package app.save.export;

public final class AudioTrackLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final MuxerThread muxerThread;

    public AudioTrackLogger(MuxerThread muxerThread, int type) {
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
            default:
                StringBuilder sb2 = new StringBuilder("AudioTrackIndex:");
                sb2.append(this.muxerThread.audioTrackIndex);
                return sb2.toString();
        }
    }
}
