/*
 * Builds a one-line dump of a VideoDecodeTask's transition start and end times, a given data
 * source and the task's current transition source. Task fields are read when invoke runs, while
 * the data source is the object captured at construction. StringBuilder.append prints a null
 * reference as "null".
 */
package app.save.export;

import com.synerix.android.lib.media.editor.bean.DataSource;

public final class TransitionStateLogger implements kotlin.jvm.functions.Function0 {
    public final VideoDecodeTask task;
    public final DataSource dataSource;

    public TransitionStateLogger(VideoDecodeTask videoDecodeTask, DataSource dataSource) {
        this.task = videoDecodeTask;
        this.dataSource = dataSource;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder("method->updateTransitionTime mTransitionStartTime: ");
        VideoDecodeTask videoDecodeTask = this.task;
        sb.append(videoDecodeTask.transitionStartTime);
        sb.append(" mTransitionEndTime: ");
        sb.append(videoDecodeTask.transitionEndTime);
        sb.append(" mCurDataSource: ");
        sb.append(this.dataSource);
        sb.append(" mCurTransitionSource: ");
        sb.append(videoDecodeTask.curTransitionSource);
        return sb.toString();
    }
}
