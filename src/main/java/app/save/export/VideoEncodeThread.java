/*
 * Runs video encoding on a message-driven worker. An init message builds a VideoEncoder from
 * pendingSource and endOfStream, plus a FrameRenderer that draws into the encoder's surface. A
 * coding message pulls decoded frames from sampleQueue and draws each one, and a stop message
 * releases the encoder's codec and surface and quits the thread. Encoder events return through
 * encoderCallback, which forwards them to callback. The context, saveConfig, callback, sampleQueue
 * and the two pending fields must be set before the messages that read them run.
 */
package app.save.export;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import app.media.EncoderLogMessage;
import app.media.encode.EncodeConfig;
import app.media.encode.VideoEncoder;
import app.render.FrameRenderer;
import app.save.exporter.MessageWorker;
import app.save.listener.EncoderListener;
import app.save.listener.VideoTaskCallback;
import app.video.model.DecodedFrame;

import com.synerix.android.lib.media.fulleditor.save.SaveConfig;
import com.synerix.android.recorder.base.RecLogger;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoEncodeThread extends MessageWorker {

    private static final int MSG_INIT = 10010;
    private static final int MSG_CODING = 10011;
    private static final int MSG_STOP = 10012;
    private static final int MSG_RETRY_INIT = 10013;

    public Context context;
    /**
     * Set when the end frame has been drawn or a stop arrives. It ends the coding loop and keeps
     * later coding messages from running it.
     */
    public volatile boolean finished = false;
    /**
     * Checked in the coding loop: when set, frames are no longer drawn, and a stop also calls
     * stopEncoding(true).
     */
    public volatile boolean stopped = false;
    /**
     * Guards requestStop so only one stop message is posted.
     */
    public volatile boolean stopSent = false;
    public volatile boolean started = false;
    public BlockingQueue<DecodedFrame> sampleQueue;
    public SaveConfig saveConfig;
    public VideoTaskCallback callback;
    public final EncoderListener encoderCallback;
    public VideoEncoder videoEncoder;
    /**
     * The renderer that draws frames into the encoder's input surface; it is set only after
     * selectEncoder returns a format.
     */
    public volatile FrameRenderer activeMuxer;

    /**
     * Inputs read by the init message to build the VideoEncoder.
     */
    public volatile EncodeConfig pendingSource;
    public volatile boolean endOfStream;

    public VideoEncodeThread() {
        super("VideoTaskThread");
        // Forwards each encoder event to callback except onPrepared. callback must be set before
        // the encoder reports anything, or a forward throws NullPointerException.
        encoderCallback = new EncoderListener() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            // Does nothing here. The prepared notice is sent from onMessage after the renderer is
            // set up.
            @Override
            public void onPrepared() {
            }

            @Override
            public void onFormatChanged(MediaFormat trackFormat) {
                callback.onFormatChanged(trackFormat);
            }

            @Override
            public void onEncodedBuffer(ByteBuffer encodedChunk, MediaCodec.BufferInfo bufferInfo) {
                callback.onEncodedBuffer(encodedChunk, bufferInfo);
            }

            @Override
            public void onEvent(Bundle bundle, String tag) {
                callback.onEvent(bundle, tag);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
    }


    @Override
    public final void onMessage(Message msg) {
            switch (msg.what) {
                    // Both ids run the same setup. The retry id additionally logs and reports a
                    // success event.
                    case MSG_INIT:
                    case MSG_RETRY_INIT:
                        try {
                            videoEncoder = new VideoEncoder(pendingSource, endOfStream, encoderCallback);
                            MediaFormat outputFormat = videoEncoder.selectEncoder();
                            // A null format leaves the renderer unset and sends neither a prepared
                            // nor an error notice.
                            if (outputFormat != null) {
                                activeMuxer = new FrameRenderer();
                                activeMuxer.setup(context, saveConfig, outputFormat, videoEncoder.surface);
                                callback.onPrepared();
                                if (msg.what == MSG_RETRY_INIT) {
                                    RecLogger.verbose("VideoTask", new EncoderLogMessage(21));
                                    callback.onEvent(null, "dev_retry_save_encode_config_success");
                                }
                            }
                        } catch (Exception e) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "VideoTask MSG_INIT:" + e.getMessage());
                            encoderCallback.onEvent(bundle, "dev_save_exception");
                            encoderCallback.onError(e);
                        }
                        break;
                    case MSG_CODING:
                        // Each pass waits up to 60 ms for a frame. A null queue, or finished
                        // already being set, skips the loop entirely.
                        while (!finished && sampleQueue != null) {
                            if (stopped) {
                                break;
                            }
                            try {
                                DecodedFrame frameData = sampleQueue.poll(60L, TimeUnit.MILLISECONDS);
                                if (frameData != null) {
                                    if (!stopped) {
                                        boolean endOfStream = frameData.frameInfo.isEnd();
                                        if (endOfStream) {
                                            RecLogger.verbose("VideoTask", () -> "got end frame");
                                        }
                                        // The frame is rendered to the encoder surface before the
                                        // encoder is told whether it was the last one.
                                        activeMuxer.drawFrame(frameData);
                                        videoEncoder.stopEncoding(endOfStream);
                                        // Only an end frame ends the loop. For example, three
                                        // normal frames followed by an end frame stop the loop
                                        // after the fourth draw.
                                        finished = endOfStream;
                                    }
                                } else {
                                    // queue is empty for now: try again a little later
                                    RecLogger.verbose("VideoTask", () -> "wait frame");
                                    // Leaving the loop and rescheduling frees the worker, so a
                                    // queued stop message can run between polls.
                                    handler.sendEmptyMessageDelayed(MSG_CODING, 60L);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError(e);
                                }
                                break;
                            }
                        }
                        break;
                    case MSG_STOP:
                        RecLogger.verbose("VideoTask", new EncoderLogMessage(22));
                        // Set first, so any coding message still queued finds finished set and
                        // does nothing.
                        finished = true;
                        if (videoEncoder != null) {
                            // Only a canceled run signals end of stream to the encoder here.
                            if (stopped) {
                                RecLogger.verbose("VideoEncoder", () -> "cancel stop");
                                videoEncoder.stopEncoding(true);
                            }
                            VideoEncoder encoder = videoEncoder;
                            RecLogger.debug("VideoEncoder", new EncoderLogMessage(8));
                            // The released flag makes the codec and surface release happen at most
                            // once.
                            if (!encoder.released) {
                                encoder.released = true;
                                MediaCodec codec = encoder.codec;
                                if (codec != null) {
                                    try {
                                        codec.release();
                                        // codec is cleared only if release returned normally.
                                        encoder.codec = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "VideoEncoder: release" + e.getMessage());
                                        encoder.listener.onEvent(bundle, "dev_save_exception");
                                    }
                                }
                                Surface surface = encoder.surface;
                                if (surface != null) {
                                    surface.release();
                                }
                            }
                        }
                        // Quits the worker's thread after cleanup, so this message must come last.
                        thread.quitSafely();
                        break;
                    default:
                        break;
            }
    }

    /**
     * Repeated calls post only one stop message.
     */
    public final void requestStop() {
        if (stopSent) return;
        stopSent = true;
        handler.sendEmptyMessage(MSG_STOP);
    }

}
