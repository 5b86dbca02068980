/*
 * Returns a log line containing a timestamp that is fixed at construction, built only when invoke
 * is called.
 */
package app.save.export;

public final class LastFrameLogger implements kotlin.jvm.functions.Function0 {
    public final long timestamp;

    public LastFrameLogger(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("last video last frameData timestamp:");
        sb.append(this.timestamp);
        return sb.toString();
    }
}
