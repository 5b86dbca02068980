/*
 * Writes encoded audio and video samples into one MP4 file through MediaMuxer, on a
 * message-handling worker. Callers of onEncodedData, queueSample, notifyTrackEnded and
 * requestRelease only post messages, and onMessage changes the muxer state on the worker. A config
 * message opens the muxer, and format messages add tracks; startMuxerIfReady starts it once the
 * video track exists along with either the audio track or the audio-ignored flag. Samples that
 * arrive earlier wait in pendingSamples. When both end marks are in, a release message stops the
 * muxer, copies a temporary file to the target uri if one was used, and reports the result to the
 * ExportCallback.
 */
package app.save.export;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;

import app.file.OutputFileUtils;
import app.media.EncoderLogMessage;
import app.media.encode.CodecMessage;
import app.media.encode.EncodeConfig;
import analytics.Analytics;
import app.media.trim.RecordFileUtils;
import app.save.exporter.MessageWorker;
import app.save.exporter.VideoExporter;
import app.save.listener.ExportCallback;
import toast.ToastUtils;
import app.video.model.EncodedChunk;

import com.synerix.android.lib.media.fulleditor.save.service.SaveService;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.base.StorageSpaceUtils;
import com.synerix.android.recorder.storage.impl.MediaOperateImpl;
import com.synerix.android.recorder.storage.media.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import storage.util.StorageUtils;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public class MuxerThread extends MessageWorker {

    /**
     * Receives errors, events, progress and the final result. onMessage checks it for null, but
     * writeSample calls progressChange on it for every keyFrame chunk, so it must be non-null once
     * samples flow.
     */
    public final ExportCallback callback;
    public Context context;
    public MediaMuxer muxer;
    /**
     * Set only by startMuxerIfReady and reset when a new muxer is configured. While it is false,
     * writes are buffered and format messages may still add tracks.
     */
    public volatile boolean muxerStarted;
    /**
     * These are per-track end-of-stream flags. MSG_EOS sets each one once, and MSG_AUDIO_IGNORED
     * also sets the audio flag. An EOS for a flag that is already set is ignored.
     */
    public boolean videoEndRequested = false;
    public boolean audioEndRequested = false;

    /**
     * Target of the export, taken from EncodeConfig. After release it holds the uri actually
     * delivered: the target, the temporary file's uri, or null when space ran out.
     */
    public Uri videoUri = null;
    public volatile boolean hasError = false;
    public MediaFormat videoFormat;
    public volatile int videoTrackIndex = -1;
    public MediaFormat audioFormat;
    public volatile int audioTrackIndex = -1;
    /**
     * Set only on the branch for SDK below 26 with a non-file uri. When it is non-empty at
     * release, the temporary file's contents are copied into videoUri.
     */
    public String outputPath = null;

    /**
     * Set by requestRelease before MSG_RELEASE is posted. From then on, writeSample, MSG_WRITE and
     * onEncodedData drop data.
     */
    public volatile boolean stopping = false;
    public volatile boolean canceled = false;
    /**
     * When true, the muxer starts with the video track alone and audio formats are no longer
     * added.
     */
    public volatile boolean audioIgnored = false;

    /**
     * Holds chunks received before the muxer starts, in arrival order; they are written first once
     * it has started. Only onMessage touches this list.
     */
    public final ArrayList<EncodedChunk> pendingSamples = new ArrayList<>();

    /**
     * The save service is kept as the Context for content resolver access, storage checks and
     * toasts.
     */
    public MuxerThread(SaveService context, ExportCallback callback) {
        super("EncodeThread");
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_CONFIG: {
                    if (msg.obj instanceof EncodeConfig) {
                        EncodeConfig config = (EncodeConfig) msg.obj;
                        RecLogger.verbose("MuxerTask", () -> "encode w:" + config.width + ",h:" + config.height);
                        RecLogger.verbose("MuxerTask", () -> "encode uri: " + config.outputPath);
                        try {
                            // The Uri's scheme selects how the muxer is opened. A file uri opens a
                            // path, SDK 26 and up opens a writable content descriptor, and
                            // otherwise a temporary file is used and copied over at release.
                            videoUri = config.outputPath;
                            RecLogger.verbose("MuxerTask", () -> "init:" + videoUri);
                            if ("file".equals(videoUri.getScheme())) {
                                muxer = new MediaMuxer(videoUri.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                            } else if (Build.VERSION.SDK_INT >= 26) {
                                ParcelFileDescriptor parcelFileDescriptor = null;
                                try {
                                    if (context != null) {
                                        // The descriptor is opened in write mode. One whose
                                        // FileDescriptor is invalid is closed and treated as not
                                        // opened.
                                        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(videoUri, "w");
                                        if (descriptor != null) {
                                            if (descriptor.getFileDescriptor().valid()) {
                                                parcelFileDescriptor = descriptor;
                                            } else {
                                                descriptor.close();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                                    muxer = new MediaMuxer(parcelFileDescriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                    parcelFileDescriptor.close();
                                } else {
                                    // Any failure to get a usable descriptor ends here and is
                                    // reported by the outer catch as a config error.
                                    throw new NullPointerException("parcelFileDescriptor is null or parcelFileDescriptor.getFileDescriptor() return null");
                                }
                            } else {
                                outputPath = RecordFileUtils.createSaveFilePath(context);
                                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                            }


                            // A fresh muxer has no tracks, so indices from an earlier muxer are
                            // cleared before the formats are re-added.
                            videoTrackIndex = audioTrackIndex = -1;
                            muxerStarted = false;

                            // Formats that arrived before this config message found no muxer and
                            // left their index at -1. They were kept and are added now.
                            if (videoFormat != null) {
                                videoTrackIndex = muxer != null ? muxer.addTrack(videoFormat) : -1;
                                if (videoTrackIndex != -1) {
                                    RecLogger.verbose("MuxerTask", new TrackConfigLogger(this, 1));
                                }
                            }
                            if (audioFormat != null && !audioIgnored) {
                                audioTrackIndex = muxer != null ? muxer.addTrack(audioFormat) : -1;
                                if (audioTrackIndex != -1) {
                                    RecLogger.verbose("MuxerTask", new AudioTrackLogger(this, 0));
                                }
                            }

                            // The muxer starts here only if both required tracks are present;
                            // otherwise the later format message starts it.
                            startMuxerIfReady();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasError = true;
                            RecLogger.error("MuxerTask", new ExceptionLogger(0, e));
                            if (callback != null) {
                                callback.onError(e);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "EncodeTack initData:" + e.getMessage());
                                callback.onEvent(bundle, "dev_save_exception");
                            }
                        }
                    }
                    break;
                }
                case MSG_VIDEO_TRACK_CONFIG: {
                    // MediaMuxer accepts tracks only before start, so a format after start throws,
                    // and the exception is rethrown out of onMessage.
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    if (msg.obj instanceof MediaFormat) {
                        videoFormat = (MediaFormat) msg.obj;
                        // With no muxer yet, the index stays -1 and the format waits for
                        // MSG_CONFIG to add it.
                        videoTrackIndex = muxer != null ? muxer.addTrack(videoFormat) : -1;
                        if (videoTrackIndex != -1) {
                            RecLogger.verbose("MuxerTask", () -> "video onConfigChange:" + videoFormat);
                            startMuxerIfReady();
                        }
                    }
                    break;
                }
                case MSG_AUDIO_TRACK_CONFIG: {
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    // Once audio is ignored, a late audio format is dropped and the video-only
                    // muxer is left untouched.
                    if (!audioIgnored) {
                        if (msg.obj instanceof MediaFormat) {
                            audioFormat = (MediaFormat) msg.obj;
                            audioTrackIndex = muxer != null ? muxer.addTrack(audioFormat) : -1;
                            if (audioTrackIndex != -1) {
                                RecLogger.verbose("MuxerTask", new TrackConfigLogger(this, 0));
                                startMuxerIfReady();
                            }
                        }
                    }
                    break;
                }
                case MSG_AUDIO_IGNORED: {
                    // no audio track arrived yet: continue with video only
                    if (audioTrackIndex == -1 && !audioEndRequested) {
                        // Example: video track 0 is added and no audio format has come; this sets
                        // audioIgnored, and startMuxerIfReady starts with video only.
                        audioIgnored = true;
                        startMuxerIfReady();
                        if (callback != null) {
                            callback.onEvent(null, "dev_save_ignore_audio");
                        }
                    }
                    // Set in every case, so MSG_EOS never waits for audio after this message.
                    audioEndRequested = true;
                    break;
                }
                case MSG_WRITE: {
                    // Chunks arriving after stopping are dropped. Before the muxer starts, chunks
                    // are buffered instead of written.
                    if (msg.obj instanceof EncodedChunk && !stopping) {
                        EncodedChunk chunk = (EncodedChunk) msg.obj;
                        if (muxerStarted) {
                            // Buffered chunks go out before the current one, which keeps the order
                            // in which they were queued.
                            if (pendingSamples.size() > 0) {
                                for (int i = 0; i < pendingSamples.size(); i++) {
                                    writeSample(pendingSamples.get(i));
                                }
                                pendingSamples.clear();
                            }
                            writeSample(chunk);
                        } else {
                            pendingSamples.add(chunk);
                        }
                    }
                    break;
                }
                case MSG_EOS: {
                    if (msg.obj instanceof Boolean) {
                        boolean isVideo = (Boolean) msg.obj;
                        // A second EOS for the same track returns without re-checking release.
                        if ((isVideo && videoEndRequested) || (!isVideo && audioEndRequested)) {
                            return;
                        }
                        if (isVideo) {
                            videoEndRequested = true;
                        } else {
                            audioEndRequested = true;
                        }
                    }
                    // Release needs the video end and, unless audio is ignored, the audio end. For
                    // example, with a video EOS followed by an audio EOS, release triggers on the
                    // second message.
                    if (videoEndRequested && (!audioIgnored && audioEndRequested || audioIgnored)) {
                        // If the muxer never started, still-buffered samples are not written.
                        if (muxerStarted && pendingSamples.size() > 0) {
                            for (int i = 0; i < pendingSamples.size(); i++) {
                                writeSample(pendingSamples.get(i));
                            }
                            pendingSamples.clear();
                        }
                        // MSG_RELEASE runs after any messages already queued ahead of it.
                        requestRelease(true);
                    }
                    break;
                }
                case MuxerThread.MSG_RELEASE: {
                    // Defaults to notifying the callback when the message carries no Boolean.
                    boolean notifyExporter = true;
                    if (msg.obj instanceof Boolean) {
                        notifyExporter = (Boolean) msg.obj;
                    }
                    RecLogger.verbose("MuxerTask", () -> "MSG_RELEASE");
                    // stop is called only on a started muxer. A stop failure marks an error, and
                    // release still runs in finally.
                    if (muxer != null && muxerStarted) {
                        try {
                            muxer.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasError = true;
                            if (callback != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "MuxerTask: msg release() " + e.getMessage());
                                callback.onEvent(bundle, "dev_save_exception");
                            }
                        } finally {
                            muxer.release();
                            muxer = null;
                        }
                    } else if (muxer != null) {
                        try {
                            muxer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        muxer = null;
                    }
                    // Only the temporary-file path reaches this block.
                    if (!TextUtils.isEmpty(outputPath)) {

                        Uri saveUri = videoUri;
                        // The temporary file's size and the available storage are compared
                        // directly. A value of -1 from getAvailableStorage lets the copy proceed.
                        final long fileSizeKb = StorageUtils.getFileSizeKb(context, Uri.fromFile(new File(outputPath)));
                        final long availableStorage = StorageSpaceUtils.getAvailableStorage(context);
                        if (availableStorage == -1 || availableStorage > fileSizeKb) {
                            File file = new File(outputPath);
                            boolean success = false;
                            if (saveUri != null) {
                                ContentResolver contentResolver = context.getContentResolver();
                                if (contentResolver != null) {
                                    OutputStream outputStream = contentResolver.openOutputStream(saveUri);
                                    if (outputStream != null) {
                                        // copy the temporary file into the target uri
                                        try (OutputStream out = outputStream) {
                                            try (FileInputStream in = new FileInputStream(file)) {
                                                // Copies in 8192-byte blocks. The try-with-resources
                                                // blocks close both streams even if copying throws.
                                                kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
                                            }
                                            file.delete();
                                        }
                                        // Set only after the copy finished without throwing. An
                                        // exception leaves this block and is rethrown by the outer
                                        // catch.
                                        success = true;
                                    }
                                }
                            }
                            if (success) {
                                new File(outputPath).delete();
                            } else {
                                // When the copy could not run, the target entry is removed and the
                                // temporary file itself becomes the result.
                                MediaOperateImpl.INSTANCE.deleteMedia(context, saveUri, MediaType.VIDEO, null, 0);
                                saveUri = Uri.fromFile(new File(outputPath));
                            }
                        } else {
                            // Without enough space, the result uri is cleared, a toast is shown
                            // and the export counts as failed.
                            hasError = true;
                            saveUri = null;
                            Analytics.track("6_7video_editpage_no_enough_space");
                            ToastUtils.show(Toast.makeText(context, context.getResources().getString(R.string.no_enough_space_tips), Toast.LENGTH_SHORT));
                            RecLogger.error("MuxerTask", () -> "no enough space to handle video");
                        }
                        videoUri = saveUri;

                        // The temporary file is kept only when it is the delivered result;
                        // otherwise it is deleted.
                        if (!Uri.fromFile(new File(outputPath)).equals(saveUri)) {
                            new File(outputPath).delete();
                        }
                    }
                    // The export counts as a success only with no error and no cancel. videoUri is
                    // whatever the steps above left it as.
                    if (callback != null && notifyExporter) {
                        callback.isSuccess(!hasError && !canceled, videoUri);
                    }
                    // On failure or cancel, the output at videoUri is discarded after the callback
                    // has been told.
                    if (canceled || hasError) {
                        try {
                            OutputFileUtils.discard(context, videoUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Drops the context. A later MSG_CONFIG for a content uri on SDK 26 and up
                    // then cannot open a descriptor and reports an error.
                    context = null;
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as those from opening or copying streams, leave onMessage
            // unchanged and without a throws clause.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Posts an end mark for one track; the Boolean payload tells MSG_EOS which flag to set.
     */
    public final void notifyTrackEnded(boolean isVideo) {
        String tag = isVideo ? "video track" : "audio track";
        RecLogger.verbose("MuxerTask", new CodecMessage(tag, 2));
        postMessage(MSG_EOS, isVideo);
    }


    /**
     * Runs on the worker after start. keyFrame true picks the video track and false picks the
     * audio track, and only keyFrame chunks report progress in milliseconds; for example,
     * presentationTimeUs 2500000 reports 2500.
     */
    public final void writeSample(EncodedChunk chunk) {
        if (stopping || canceled) return;
        int trackIndex = chunk.keyFrame ? videoTrackIndex : audioTrackIndex;
        muxer.writeSampleData(trackIndex, chunk.buffer, chunk.bufferInfo);
        if (chunk.keyFrame) {
            callback.progressChange(chunk.bufferInfo.presentationTimeUs / 1000);
        }
        // This is an equality test, not a bit test, so only a flags value of exactly end-of-stream
        // is logged.
        if (chunk.bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            RecLogger.verbose("MuxerTask", () -> "write track eos : is video track index = " + chunk.keyFrame);
        }
    }

    /**
     * The stopping flag makes this take effect once; later calls return without posting a second
     * release.
     */
    public final void requestRelease(boolean notifyExporter) {
        if (stopping) return;
        RecLogger.verbose("MuxerTask", new EncoderLogMessage(13));
        // Set before posting, so data arriving before the release runs is already dropped.
        stopping = true;
        Message msg = Message.obtain();
        msg.what = MSG_RELEASE;
        msg.obj = notifyExporter;
        handler.sendMessage(msg);
    }


    /**
     * Queues buffers with keyFrame false, so writeSample routes them to the audio track.
     */
    public final void onEncodedData(ByteBuffer encodedChunk, MediaCodec.BufferInfo chunkInfo) {
        if (canceled) {
            RecLogger.error("MuxerTask", () -> "audio track write sample data , muxer has cancel");
            return;
        }
        if (stopping) {
            RecLogger.error("MuxerTask", () -> "audio track write sample data , muxer has release");
            return;
        }
        // Codec-config buffers are not queued as samples.
        if ((chunkInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            RecLogger.warning("MuxerTask", new EncoderLogMessage(15));
            return;
        }
        queueSample(chunkInfo, encodedChunk, false);
    }

    /**
     * Copies the encoded bytes so the queued chunk no longer depends on the caller's buffer once
     * this returns.
     */
    public final void queueSample(MediaCodec.BufferInfo chunkInfo, ByteBuffer encodedChunk, boolean keyframe) {
        // Bytes from offset up to the source's limit go into a buffer of exactly size bytes, so
        // the limit must be offset plus size, or put throws.
        encodedChunk.position(chunkInfo.offset);
        EncodedChunk chunk = new EncodedChunk();
        ByteBuffer chunkBuffer = ByteBuffer.allocateDirect(chunkInfo.size);
        chunkBuffer.put(encodedChunk);
        chunkBuffer.position(0);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The copy starts at 0, so the offset is rewritten. For example, offset 16 and size 900
        // become offset 0 and size 900, with the same time and flags.
        bufferInfo.set(0, chunkInfo.size, chunkInfo.presentationTimeUs, chunkInfo.flags);
        chunk.keyFrame = keyframe;
        chunk.buffer = chunkBuffer;
        chunk.bufferInfo = bufferInfo;
        // Handled on the worker as MSG_WRITE, in send order relative to the other messages.
        Message msg = Message.obtain();
        msg.what = MSG_WRITE;
        msg.obj = chunk;
        handler.sendMessage(msg);
    }



    /**
     * Needs a muxer, a video track and, unless audio is ignored, an audio track. A call after
     * start returns at once.
     */
    public final void startMuxerIfReady() {
        if (!audioIgnored) {
            if (audioTrackIndex == -1) {
                return;
            }
        }
        if (muxer == null || videoTrackIndex == -1 || muxerStarted) {
            return;
        }
        RecLogger.verbose("MuxerTask", new TrackConfigLogger(this, 2));
        RecLogger.verbose("MuxerTask", new AudioTrackLogger(this, 1));
        // No tracks can be added after this; format messages then throw.
        muxer.start();
        muxerStarted = true;
        RecLogger.verbose("MuxerTask", new EncoderLogMessage(14));
    }

    // rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The
        // declared return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }


    /**
     * Message ids dispatched in onMessage; each one must be distinct from the others.
     */
    private static final int MSG_CONFIG = 101;
    private static final int MSG_VIDEO_TRACK_CONFIG = 106;
    private static final int MSG_AUDIO_TRACK_CONFIG = 107;
    private static final int MSG_AUDIO_IGNORED = 108;
    private static final int MSG_WRITE = 103;
    private static final int MSG_EOS = 104;
    private static final int MSG_RELEASE = 105;
}
