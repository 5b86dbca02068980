/*
 * Splits thumbnail work into one setup message and many store messages, all handled in turn on the
 * looper that it is given. Setup fills the owner's pendingQueue with timestamps and raises
 * activeCount once for each entry before it creates the two QueueDecoder objects, so the count is
 * complete before either decoder exists. Each store message appends the frame's planes to one
 * growing cache file and records where they landed. It lowers activeCount whether or not the frame
 * was kept.
 */
package app.thumbnail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.FrameData;
import com.synerix.android.recorder.base.RecLogger;

import java.io.File;
import java.util.ArrayList;

import tools.MediaUtils;

/**
 * The thumbnail decoder's own thread. Message 1 reads the video's info, opens the cache file and
 * queues one frame a second (at most 60, spread over the video) for two decode tasks; message 2
 * stores a decoded frame's planes in the cache file and indexes them by the frame's timestamp.
 */
public final class ThumbHandler extends Handler {
    /**
     * This is the divisor for the spacing: duration / MAX_FRAMES gives the gap between timestamps,
     * and that gap is floored at 1000.
     */
    private static final int MAX_FRAMES = 60;
    private final ThumbDecoder owner;
    /**
     * The next free byte offset in the cache file. It grows by each plane's length and is never
     * reset, even when setup opens a new cache file.
     */
    private long writePosition = 0;

    public ThumbHandler(ThumbDecoder owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Without a context there is no cache directory and no media to read, so setup stops
            // here and nothing is queued.
            if (owner.context == null) return;
            AVInfo info = new AVInfo();
            if (!MediaUtils.loadAvInfo(owner.context, owner.uri, info) || info.duration <= 0) return;
            File file = new File(owner.context.getCacheDir(), "thumb_" + System.nanoTime() + ".tmp");
            owner.cacheFile = new ThumbFile(file.getPath());
            // For example, a duration of 30000 gives 500, which is raised to 1000, so 30 entries
            // are queued at 0, 1000 and so on up to 29000. A duration of 90000 gives 1500 and 60
            // entries.
            long interval = Math.max(1000, info.duration / MAX_FRAMES);
            RecLogger.verbose("ThumbDecoder", new LogMessage((int) interval, 0));
            for (long t = 0; t < info.duration; t += interval) {
                FrameEntry entry = new FrameEntry();
                entry.timestamp = t;
                owner.pendingQueue.add(entry);
                owner.activeCount.incrementAndGet();
            }
            long start = System.currentTimeMillis();
            for (int i = 0; i < 2; i++) {
                owner.items.add(new QueueDecoder(owner, owner.context, owner.uri, info, start));
            }
        } else if (msg.what == 2) {
            ThumbDecoder.DecodeResult result = (ThumbDecoder.DecodeResult) msg.obj;
            FrameData frame = result.frame;
            // The frame is dropped if it is missing, if its data is not available, or if there is
            // no cache file because setup never ran or stopped early. The count below still falls
            // in every one of these cases.
            if (frame != null && frame.dataIsAvailable() && owner.cacheFile != null) {
                if (owner.bitReader == null) {
                    // The reader's fields hold the thumbnails' width, height and rotation.
                    owner.bitReader = new BitReader();
                    owner.bitReader.bitCount = frame.getWidth();
                    owner.bitReader.bitBuffer = frame.getHeight();
                    owner.bitReader.startPosition = frame.getDegree();
                }
                ArrayList<FrameEntry.ByteRange> segments = new ArrayList<>();
                for (byte[] plane : frame.getData()) {
                    owner.cacheFile.writeBytes((int) writePosition, plane);
                    // Each range includes its start and excludes its end. Planes of 100 and 50
                    // bytes written from offset 0 give 0–100 and 100–150, which leaves
                    // writePosition at 150.
                    segments.add(new FrameEntry.ByteRange(writePosition, writePosition + plane.length));
                    writePosition += plane.length;
                }
                result.request.segments = segments;
                result.request.format = frame.getFormat();
                // Entries are keyed by timestamp, so a second result for the same time replaces
                // the first.
                owner.itemsByTimestamp.put(result.request.timestamp, result.request);
            }
            owner.activeCount.decrementAndGet();
        }
    }
}
