/*
 * Produces one of five log lines about a VideoDecodeTask's sources, transition times or time
 * offset, chosen by type. Task fields are read when invoke runs. The types that print the media
 * list size need mediaInfo and its mediaList to be non-null at that moment.
 */
package app.save.export;

public final class TransitionLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final VideoDecodeTask task;

    public TransitionLogger(VideoDecodeTask videoDecodeTask, int type) {
        this.type = type;
        this.task = videoDecodeTask;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder("last video mediaList size: ");
                VideoDecodeTask videoDecodeTask = this.task;
                sb.append(videoDecodeTask.mediaInfo.mediaList.size());
                sb.append(" currentSourceIndex:");
                sb.append(videoDecodeTask.currentSourceIndex);
                return sb.toString();
            case 1:
                // The start and end values are appended with only the second label between them,
                // so the two numbers appear in that order on one line.
                StringBuilder sb2 = new StringBuilder("method->updateTransitionTime startTime endTime is illegal mTransitionStartTime:");
                VideoDecodeTask videoDecodeTask2 = this.task;
                sb2.append(videoDecodeTask2.transitionStartTime);
                sb2.append("mTransitionEndTime:");
                sb2.append(videoDecodeTask2.transitionEndTime);
                return sb2.toString();
            case 2:
                StringBuilder sb3 = new StringBuilder("prepare : data source size = ");
                sb3.append(this.task.mediaInfo.mediaList.size());
                return sb3.toString();
            case 3:
                StringBuilder sb4 = new StringBuilder("switch transition to fromDecoder newOffset = ");
                sb4.append(this.task.timeOffset);
                return sb4.toString();
            // Type 3 and the default both print timeOffset and differ only in their label, so the
            // label is what tells the two cases apart in logs.
            default:
                StringBuilder sb5 = new StringBuilder("no transition newOffset = ");
                sb5.append(this.task.timeOffset);
                return sb5.toString();
        }
    }
}
