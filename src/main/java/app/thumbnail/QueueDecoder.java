/*
 * Supplies a decode task with requests from its owner's pending queue and sends each result back
 * to the owner's handler. When the queue is empty, nextRequest logs the time elapsed since
 * startTime and returns null, which ends the worker's loop.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.recorder.base.RecLogger;

public final class QueueDecoder extends ThumbDecoder.DecodeTask {
    public final ThumbDecoder owner;
    public final long startTime;

    public QueueDecoder(ThumbDecoder owner, Context context, Uri uri, AVInfo avInfo, long startTime) {
        super(context, uri, avInfo);
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public final FrameEntry nextRequest() {
        ThumbDecoder owner = this.owner;
        if (owner.pendingQueue.size() > 0) {
            return (FrameEntry) owner.pendingQueue.poll();
        }
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        RecLogger.verbose("ThumbDecoder", new FinishTimeMessage(currentTimeMillis));
        return null;
    }

    @Override
    public final void deliverResult(ThumbDecoder.DecodeResult result) {
        ThumbDecoder owner = this.owner;
        // Once the owner's thread has quit, for example after release, results are dropped instead
        // of being sent as message 2.
        if (owner.thread.isAlive()) {
            android.os.Message obtain = android.os.Message.obtain();
            obtain.what = 2;
            obtain.obj = result;
            owner.handler.sendMessage(obtain);
        }
    }
}
