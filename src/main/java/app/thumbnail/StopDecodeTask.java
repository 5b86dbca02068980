/*
 * Posted to a decode task's handler, it releases that task's VideoFrameDecoder if one exists. It
 * then quits the task thread safely, so messages that are already due still run.
 */
package app.thumbnail;

import app.media.VideoFrameDecoder;

public final class StopDecodeTask implements Runnable {
    public final ThumbDecoder.DecodeTask worker;

    public StopDecodeTask(ThumbDecoder.DecodeTask task) {
        this.worker = task;
    }

    @Override
    public final void run() {
        VideoFrameDecoder videoFrameDecoder = this.worker.decoder;
        if (videoFrameDecoder != null) {
            videoFrameDecoder.release();
        }
        this.worker.thread.quitSafely();
    }
}
