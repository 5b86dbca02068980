/*
 * Produces one of three log lines about a VideoDecodeTask, chosen by type. Type 0 gives the
 * transition start and end times, as in TransitionLogger type 1; type 1 gives the output width and
 * height, and any other type gives the time offset. Values are read from the task when invoke
 * runs.
 */
package app.save.export;

public final class TransitionSizeLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final VideoDecodeTask task;

    public TransitionSizeLogger(VideoDecodeTask videoDecodeTask, int type) {
        this.type = type;
        this.task = videoDecodeTask;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder("method->updateTransitionTime startTime endTime is illegal mTransitionStartTime:");
                VideoDecodeTask videoDecodeTask = this.task;
                sb.append(videoDecodeTask.transitionStartTime);
                sb.append("mTransitionEndTime:");
                sb.append(videoDecodeTask.transitionEndTime);
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder("prepare size: width = ");
                VideoDecodeTask videoDecodeTask2 = this.task;
                sb2.append(videoDecodeTask2.outWidth);
                sb2.append(", height = ");
                sb2.append(videoDecodeTask2.outHeight);
                return sb2.toString();
            // This reads the same timeOffset field that PrepareLogger and TransitionLogger print
            // under other labels.
            default:
                StringBuilder sb3 = new StringBuilder("preNextDecoder : offset = ");
                sb3.append(this.task.timeOffset);
                return sb3.toString();
        }
    }
}
