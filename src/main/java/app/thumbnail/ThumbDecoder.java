/*
 * Serves thumbnail frames for one video Uri from an index of FrameEntry records whose bytes live
 * in a ThumbFile cache. The constructor starts its own HandlerThread and sends message 1 to a
 * ThumbHandler on it. Each DecodeTask runs on a separate HandlerThread: it opens a
 * VideoFrameDecoder, pulls FrameEntry requests through nextRequest and hands every decoded frame
 * to deliverResult, which QueueDecoder posts back as message 2. frameAt answers lookups from the
 * index and the cache file. release quits the thread and runs cleanup, which stops the tasks and
 * deletes the cache file.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import frames.FrameDecoder;
import app.media.EncoderLogMessage;
import app.media.VideoFrameDecoder;
import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.FrameData;
import com.synerix.android.recorder.base.RecLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThumbDecoder implements FrameDecoder {
    public final AtomicInteger activeCount = new AtomicInteger(0);
    public ThumbFile cacheFile;
    public Context context;
    /**
     * Index from frame timestamp to its entry; frameAt returns data only for timestamps present
     * here.
     */
    public final ConcurrentHashMap<Long, FrameEntry> itemsByTimestamp;
    /**
     * Holds DecodeTask instances, which cleanup casts back.
     */
    public final ArrayList items;
    /**
     * Requests waiting for a decode task, drained by QueueDecoder.nextRequest.
     */
    public final ConcurrentLinkedQueue<FrameEntry> pendingQueue;
    /**
     * One shared instance that frameAt refills and returns, so each call overwrites what an
     * earlier caller received.
     */
    public final FrameData frameData = new FrameData();
    public final ThumbHandler handler;
    public final Uri uri;
    /**
     * frameAt reads its bitCount, bitBuffer and startPosition as the frame width, height and
     * rotation degree.
     */
    public BitReader bitReader;
    public final HandlerThread thread;

    public ThumbDecoder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.pendingQueue = new ConcurrentLinkedQueue<>();
        this.itemsByTimestamp = new ConcurrentHashMap<>();
        this.items = new ArrayList();
        this.thread = new HandlerThread("ThumbDecodeThread");
        this.thread.start();
        this.handler = new ThumbHandler(this, this.thread.getLooper());
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Posts a StopDecodeTask only to tasks not yet cancelled, then marks each task cancelled, so a
     * second run from release and finalize posts nothing new. The cache file is closed before its
     * path is deleted, and delete errors are printed rather than thrown.
     */
    public final void cleanup() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                DecodeTask task = (DecodeTask) this.items.get(i);
                if (!task.cancelled) {
                    task.handler.post(new StopDecodeTask(task));
                }
                task.cancelled = true;
            }
        }
        ThumbFile thumbFile = this.cacheFile;
        if (thumbFile != null) {
            thumbFile.close();
            String path = this.cacheFile.path;
            try {
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    new File(path).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final FrameData getFrame() {
        // The frame indexed at timestamp 0.
        return frameAt(0);
    }

    public final FrameData frameAt(long timestamp) {
        ConcurrentHashMap<Long, FrameEntry> map = itemsByTimestamp;
        FrameData data = this.frameData;
        if (map != null && map.containsKey(timestamp)) {
            data.setWidth(bitReader.bitCount);
            data.setHeight(bitReader.bitBuffer);
            FrameEntry request = itemsByTimestamp.get(timestamp);
            if (request != null) {
                ArrayList segments = request.segments;
                if (segments != null) {
                    // One chunk per ByteRange, read at start for end minus start bytes: ranges
                    // [0,100) and [100,250) give chunks of 100 and 150 bytes.
                    byte[][] chunks = new byte[segments.size()][];
                    for (int i = 0; i < request.segments.size(); i++) {
                        long start = ((FrameEntry.ByteRange) request.segments.get(i)).start;
                        FrameEntry.ByteRange br = (FrameEntry.ByteRange) request.segments.get(i);
                        long readLength = br.end - br.start;
                        chunks[i] = this.cacheFile.readBytes((int) readLength, start);
                    }
                    data.setData(chunks);
                    data.setTimestamps(request.timestamp);
                    data.setFormat(request.format);
                    data.setDegree(bitReader.startPosition);
                }
            }
        } else {
            // An unindexed timestamp comes back with null data, so the returned object carries no
            // frame for that time.
            data.setTimestamps(timestamp);
            data.setData(null);
        }
        return data;
    }

    @Override
    public final void release() {
        context = null;
        HandlerThread thread = this.thread;
        if (thread != null) {
            // quit drops messages still queued on this thread, unlike the quitSafely used for
            // decode tasks; cleanup then stops those tasks.
            thread.quit();
        }
        cleanup();
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void finalize() throws Throwable {
        cleanup();
        super.finalize();
    }

    public static final class DecodeResult {
        public final FrameData frame;
        public final FrameEntry request;

        public DecodeResult(FrameData frame, FrameEntry request) {
            this.frame = frame;
            this.request = request;
        }
    }

    public abstract static class DecodeTask {
        /**
         * Volatile because cleanup sets it from another thread while the worker loop reads it
         * between requests.
         */
        public volatile boolean cancelled;
        public final Handler handler;
        public VideoFrameDecoder decoder;
        public final HandlerThread thread;

        public abstract void deliverResult(DecodeResult res);

        public abstract FrameEntry nextRequest();

        public DecodeTask(final Context context, final Uri uri, final AVInfo avInfo) {
            this.thread = new HandlerThread("DecoderItem_DecoderThread");
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
            // Opening, seeking and decoding run on this task's own thread, so they do not block
            // the thread that created the task.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    VideoFrameDecoder.DecodeParams decodeParams = new VideoFrameDecoder.DecodeParams();
                    decodeParams.uri = uri;
                    decodeParams.targetSize = 96;
                    decodeParams.avInfo = avInfo;
                    decodeParams.pixelFormat = AVPixelFormat.AV_PIX_FMT_RGBA;
                    DecodeTask.this.decoder = new VideoFrameDecoder(context);
                    DecodeTask.this.decoder.open(decodeParams);
                    DecodeTask.this.decoder.seekTo(0, true);
                    if (DecodeTask.this.decoder != null && !DecodeTask.this.cancelled) {
                        while (true) {
                            // A null request or cancellation ends the loop, after which the
                            // decoder is released.
                            FrameEntry nextRequest = DecodeTask.this.nextRequest();
                            if (nextRequest == null || DecodeTask.this.cancelled) {
                                break;
                            }
                            long seekOffset = 30;
                            DecodeTask.this.decoder.seekTo(nextRequest.timestamp + seekOffset, true);
                            FrameData frame = DecodeTask.this.decoder.readFrame();
                            int i = 2;
                            // Seek once more when the first read gave no usable frame.
                            while ((frame == null || !frame.dataIsAvailable()) && !DecodeTask.this.cancelled) {
                                DecodeTask.this.decoder.seekTo(nextRequest.timestamp + seekOffset, true);
                                frame = DecodeTask.this.decoder.readFrame();
                                if (frame == null || !frame.dataIsAvailable()) {
                                    RecLogger.info("ThumbDecoder", new EncoderLogMessage(2));
                                    break;
                                }
                                if (i <= 0) {
                                    break;
                                }
                                i--;
                            }
                            // The result is delivered even when the frame is still null or has no
                            // data, paired with its request so the receiver knows which timestamp
                            // it belongs to.
                            DecodeTask.this.deliverResult(new DecodeResult(frame, nextRequest));
                        }
                        DecodeTask.this.decoder.release();
                    }
                }
            });
        }
    }
}
