/*
 * Produces one of three log lines about a VideoDecodeTask, chosen by type. Type 0 gives the time
 * offset, type 1 the output width and height, and any other type the current source index and the
 * media list size. All values are read from the task when invoke runs, not when the logger is
 * built.
 */
package app.save.export;

public final class PrepareLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final VideoDecodeTask task;

    public PrepareLogger(VideoDecodeTask videoDecodeTask, int type) {
        this.type = type;
        this.task = videoDecodeTask;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder("last video switch transition to fromDecoder newOffset = ");
                sb.append(this.task.timeOffset);
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder("prepare size before : width = ");
                VideoDecodeTask videoDecodeTask = this.task;
                sb2.append(videoDecodeTask.outWidth);
                sb2.append(", height = ");
                sb2.append(videoDecodeTask.outHeight);
                return sb2.toString();
            // mediaInfo and its mediaList must be non-null when this runs, or invoke throws
            // NullPointerException.
            default:
                StringBuilder sb3 = new StringBuilder("preNextDecoder : index = ");
                VideoDecodeTask videoDecodeTask2 = this.task;
                sb3.append(videoDecodeTask2.currentSourceIndex);
                sb3.append(" size: ");
                sb3.append(videoDecodeTask2.mediaInfo.mediaList.size());
                return sb3.toString();
        }
    }
}
