/*
 * Decodes video frames from a Uri through a NativeDecoder and hands them out as FrameData,
 * optionally resampled to a fixed output frame rate and cut to a start time and a duration.
 * Callers open() with DecodeParams, pull frames with getFrame or readFrame, may seekTo(), and
 * finish with release(). readFrame and seekTo share the frame cache (currentBytes, cachedBytes,
 * the pts counters and readCount) under lock. fetchFrame keeps one decoded frame in hand ahead of
 * the one it returns, so it can repeat or skip source frames to meet each target timestamp. A
 * frame whose first plane has at most one byte counts as the end of the media.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.FrameData;
import com.synerix.android.recorder.base.RecLogger;

import codec.NativeDecoder;
import frames.FrameDecoder;
import tools.MediaUtils;

public final class VideoFrameDecoder implements FrameDecoder {
    public NativeDecoder decoder;
    /**
     * Supplies the rotation that readFrame copies into each FrameData.
     */
    public AVInfo videoInfo;
    /**
     * Set by open(); while it is null, readFrame re-serves currentBytes without decoding.
     */
    public DecodeParams config;
    public final Context context;
    /**
     * Kept so that release() can close the descriptor opened for a non-file Uri.
     */
    private AssetFileDescriptor assetDescriptor;

    public VideoFrameDecoder(Context context) {
        this.context = context;
    }

    /**
     * Read once by open(): a frameRate of 0 decodes at the source rate, a duration at or below 0
     * runs to the end of the media, and a targetSize above 0 is applied to the decoder after a
     * successful open.
     */
    public static final class DecodeParams {
        public Uri uri;
        public boolean loop;
        public long startTime;
        public long duration;
        public int frameRate;
        public AVInfo avInfo;
        public AVPixelFormat pixelFormat = AVPixelFormat.AV_PIX_FMT_RGBA;
        public int targetSize;
    }

    public AVFrameInfo frameInfo = new AVFrameInfo();
    /**
     * Guards the frame cache fields and the decoder calls made through readFrame and seekTo.
     */
    public final Object lock = new Object();
    public volatile boolean ended; // 媒体是否已经结束
    /**
     * Becomes true only when open() manages to open the source; readFrame returns null while it is
     * false.
     */
    public volatile boolean ready;
    /**
     * Counts the frames emitted since open or the last seek; at a fixed frameRate it chooses the
     * target pts in fetchFrame.
     */
    public volatile int readCount = 0;
    public volatile int lastReadPts = 0;
    /**
     * The pts of the newest decoded frame, which sits in cachedBytes; currentBytes holds the frame
     * decoded before it.
     */
    public volatile int cacheReadPts = 0;
    public volatile byte[][] currentBytes;
    public volatile byte[][] cachedBytes;

    public int debugCount = 0;
    public volatile boolean debugLog = false;
    public final void logDebug(String what) {
        if (debugLog) {
            RecLogger.info(TAG, () -> what);
        }
    }

    /**
     * Dropping currentBytes makes the next fetchFrame decode afresh and emit that frame at its own
     * pts.
     */
    public final void clearCache() {
        synchronized (lock) {
            currentBytes = null;
            cachedBytes = null;
            lastReadPts = 0;
            cacheReadPts = 0;
            readCount = 0;
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final FrameData getFrame() {
        return readFrame();
    }

    public final FrameData readFrame() {
        if (ready) {
            AVFrameInfo frameInfo = this.frameInfo;
            this.frameInfo = frameInfo;
            final byte[][] frame;
            synchronized (lock) {
                if (config != null) {
                    // The trim end is startTime + duration: a start of 2000 and a duration of 5000
                    // end the stream at the first frame with a pts of 7000 or more, and that frame
                    // is still returned with its end flag set.
                    frame = currentBytes = fetchFrame(frameInfo);
                    if (frameInfo != null && duration > 0 &&
                            frameInfo.pts >= startTime + duration) {
                        RecLogger.info(TAG, () -> "到达裁切末尾 pts: " + frameInfo.pts);
                        ended = true;
                        lastReadPts = frameInfo.pts;
                    }
                } else {
                    frame = currentBytes;
                }
            }
            // A one-byte first plane is the placeholder that fetchFrame returns once the decoder
            // is gone, so after release() this check ends the stream instead of emitting that
            // frame.
            if (frame != null
                    && frame.length > 0
                    && frame[0] != null
                    && frame[0].length > 1
                    && this.frameInfo != null) {
                FrameData frameData = new FrameData();
                frameData.setData(frame);
                frameData.setTimestamps(this.frameInfo.pts);
                frameData.setWidth(this.frameInfo.width);
                frameData.setHeight(this.frameInfo.height);
                frameData.setEnd(ended);
                frameData.setFormat(this.frameInfo.format);
                if (videoInfo != null) {
                    frameData.setDegree(videoInfo.videoRotation);
                }
                // Only the first valid frame sets the width.
                if (width == 0) {
                    width = this.frameInfo.width;
                }
                // The cache is dropped once the end frame is built; frameData keeps its own
                // reference to the planes.
                if (ended) {
                    clearCache();
                }
                if (debugLog) {
                    // After seekTo resets debugCount to 0, the frames at counts 0 and 1 are
                    // logged; at count 2 debugLog is turned off before the logDebug calls, so they
                    // print nothing.
                    if (debugCount >= 2) {
                        debugLog = false;
                    }
                    debugCount++;
                    logDebug("pts:" + MediaUtils.formatTime(frameData.getTimestamps()));
                    logDebug("lastReadPts:" + MediaUtils.formatTime(lastReadPts));
                    logDebug("cacheReadPts:" + MediaUtils.formatTime(cacheReadPts));
                    logDebug("--- --- ---- ---");
                }
                return frameData;
            } else {
                // Reached when decoding gives no usable planes, as past the last frame: the cache
                // is cleared, ended is set and null is returned.
                RecLogger.info(TAG, () -> "解码到视频末尾");
                clearCache();
                ended = true;
            }
        }
        return null;
    }

    /**
     * Copies of the DecodeParams values; open() fills in duration when it is not given.
     */
    public long startTime;
    public long duration;
    public int frameRate;
    public int width;

    /**
     * Runs with lock held when called from readFrame. Without a fixed frameRate, each call returns
     * the next decoded frame. Otherwise, for target slot readCount, it returns the frame decoded
     * just before the first frame whose pts reaches the target, and writes the target into
     * frameInfo.pts.
     */
    public final byte[][] fetchFrame(AVFrameInfo frameInfo) {
        if (config == null) {
            return null;
        }
        final NativeDecoder decoder = this.decoder;
        if (decoder == null) {
            // A 1x1 placeholder, which readFrame treats as the end of the stream.
            return new byte[1][1];
        }
        if (frameRate == 0) { // 未指定帧率时直接解码
            return toByteArrays(decoder.decodeFrame(frameInfo));
        }
        long startTime = this.startTime;
        int readCount = this.readCount;
        // Output spacing is 1000/frameRate whole milliseconds plus the rounded sum of the dropped
        // fractions: at 30 fps the step is 33 and the fraction 0.333, so readCount 3 gives
        // startTime + 99 + 1 = startTime + 100.
        float increment = readCount * (frameRate > 0 ? (1000F / frameRate - 1000 / frameRate) : 0);
        // 目标时间戳
        int pts = (int) (startTime + (1000 / frameRate * readCount + Math.round(increment)));
        while (this.decoder != null) {
            // This is the first frame after open, a seek or clearCache: it is returned at its own
            // pts and also kept as the look-ahead.
            if (currentBytes == null) {
                currentBytes = toByteArrays(this.decoder.decodeFrame(frameInfo));
                cachedBytes = currentBytes;
                cacheReadPts = frameInfo.pts;
                lastReadPts = frameInfo.pts;
                this.readCount++;
                logDebug("nextFrame : lastFrameByte == null frameInfo.pts: " + frameInfo.pts + " mStartTime: " + startTime + " pts: " + pts);
                return currentBytes;
            }
            // The look-ahead already reaches the target, so the older frame in currentBytes fills
            // this slot. With a 25 fps source at 30 fps, slot 1 (target 33) decodes the 40 ms
            // frame and returns the 0 ms one, and slot 2 (target 67) decodes the 80 ms frame and
            // returns the 40 ms one.
            if (pts <= cacheReadPts) {
                byte[][] buffs = currentBytes;
                // 更新时间戳
                frameInfo.pts = pts;
                this.readCount++;
                return buffs;
            }
            byte[][] temp = toByteArrays(this.decoder.decodeFrame(frameInfo));
            // Decoding has run out: the last good frame is returned and ended is set, and
            // readCount does not advance.
            if (temp == null || temp.length <= 0 || temp[0] == null || temp[0].length <= 1) {
                final byte[][] frames = cachedBytes;
                ended = true;
                return frames;
            }
            // Shifts the window: the previous look-ahead becomes the candidate and the new frame
            // becomes the look-ahead, then the loop tests the target again, which skips frames
            // when the source is faster than frameRate.
            cacheReadPts = frameInfo.pts;
            frameInfo.pts = pts;
            currentBytes = cachedBytes;
            cachedBytes = temp;
        }
        return null;
    }

    /**
     * Clamps the time to the trim start and clears the cache. At a fixed frameRate it then sets
     * readCount so that targets continue from the seek point: with startTime 0, a seek to 1000 ms
     * at 30 fps gives readCount 30 and lastReadPts 967. Returns false when no decoder is open.
     */
    public final boolean seekTo(long time, boolean keyFrame) {
        synchronized (lock) {
            boolean result = false;
            ended = false;
            time = Math.max(time, startTime);
            clearCache();
            final NativeDecoder decoder = this.decoder;
            if (decoder != null) {
                if (frameRate > 0) {
                    readCount = (int) ((time - startTime) / 1000F * frameRate);
                    lastReadPts = (int) Math.max(time - 1000 / frameRate, 0);
                }
                result = decoder.seekTo((int) time, keyFrame);
                // A non-keyframe seek turns on debug logging for the next two frames.
                if (!keyFrame) {
                    debugLog = true;
                    debugCount = 0;
                    logDebug("seek:" + MediaUtils.formatTime(time) + "，success：" + result);
                }
            }
            return result;
        }
    }

    /**
     * Normalises decoder output: a single byte[] becomes a one-plane array, a byte[][] passes
     * through, and anything else, null included, gives null.
     */
    public static byte[][] toByteArrays(Object data) {
        byte[][] frames = null;
        if (data instanceof byte[]) {
            frames = new byte[1][];
            frames[0] = (byte[]) data;
        } else if (data instanceof byte[][]) {
            frames = (byte[][]) data;
        }
        return frames;
    }

    private static final String TAG = "VideoFrameDecoder";

    /**
     * Must run before frames are read. Copies the trim and rate settings and loads AVInfo from the
     * Uri when none is supplied.
     */
    public final void open(DecodeParams config) {
        this.config = config;
        startTime = config.startTime;
        duration = config.duration;
        frameRate = config.frameRate;
        if (!MediaUtils.isPathValid(null) &&
                config.uri == null) {
            return;
        }
        if (!TextUtils.isEmpty(null)) {
            throw null;
        }
        AVInfo avInfo = config.avInfo;
        if (avInfo == null) {
            avInfo = new AVInfo();
            if (!TextUtils.isEmpty(null) &&
                    MediaUtils.isPathValid(null)) {
                MediaNative.avInfo(null, avInfo, 0);
            } else if (config.uri != null) {
                MediaUtils.loadAvInfo(context, config.uri, avInfo);
            }
        }
        this.videoInfo = avInfo;
        // A duration at or below 0 means the rest of the media: a 10000 ms file with startTime
        // 3000 gives 7000.
        if (duration <= 0) {
            duration = (avInfo.duration - startTime);
        }
        RecLogger.info(TAG, () -> "open config: " + this.config + ", thread: " + Thread.currentThread());
        boolean fromAssets = !TextUtils.isEmpty(null);
        if (fromAssets || config.uri != null) {
            if (config.loop && fromAssets) {
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
                config.loop = false;
            }
            // A new decoder is built here, and ready is cleared so that readFrame returns null
            // until the source opens.
            decoder = new NativeDecoder(config.loop);
            ready = false;
            if (config.uri != null) {
                NativeDecoder decoder = this.decoder;
                Context context = this.context;
                int value = config.pixelFormat.getValue();
                Uri videoUri = config.uri;
                final boolean succeed;
                String uriStr = null;
                // A file Uri opens by path; any other Uri goes through an AssetFileDescriptor.
                if ("file".equals(videoUri.getScheme())) {
                    uriStr = videoUri.getPath();
                    succeed = decoder.openFile(value, uriStr);
                } else {
                    AssetFileDescriptor descriptor = MediaUtils.openAssetDescriptor(context, videoUri);
                    if (descriptor != null) {
                        assetDescriptor = descriptor;
                        succeed = decoder.openFd(descriptor.getFileDescriptor(), value);
                    } else {
                        succeed = false;
                    }
                }
                ready = succeed;
            } else {
                ready = this.decoder.openFile(config.pixelFormat.getValue(), null);
            }
            if (ready && config.targetSize > 0 && decoder != null) {
                decoder.targetSize = config.targetSize;
                // The size reaches the native side only when the decoder id is not -1.
                if (decoder.decoderId != -1) {
                    MediaNative.videoDecoderSetSize(decoder.decoderId, config.targetSize);
                }
                decoder.resizePending = false;
            }
            // Seeks to the trim start directly rather than through seekTo, so readCount stays 0
            // and debug logging is not switched on.
            if (ready && startTime > 0 && decoder != null) {
                boolean succeed = decoder.seekTo((int) startTime, false);
                logDebug("seek to " + startTime + " :" + succeed);
            }
            RecLogger.info(TAG, () -> " open config: " + this.config.toString());
        }
    }

    /**
     * Frees the native decoder and the cache, drops frameInfo and closes any descriptor, ignoring
     * close errors. If ready is still set, a later readFrame gets the one-byte placeholder and
     * reports the end.
     */
    @Override
    public final void release() {
        logDebug("*** release() object hashCode: " + hashCode());
        final NativeDecoder decoder = this.decoder;
        if (decoder != null) {
            decoder.release();
            this.decoder = null;
            clearCache();
        }
        frameInfo = null;
        if (assetDescriptor != null) {
            try {
                assetDescriptor.close();
            } catch (IOException ignored) {
            }
            assetDescriptor = null;
        }
    }
}
