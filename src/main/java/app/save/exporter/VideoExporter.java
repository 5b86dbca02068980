/*
 * Exports an edited video by running a decode worker, an audio task and a muxer task and wiring
 * their callbacks together. export builds the muxer, the session with its decode and fallback
 * workers, and the audio task, then posts code 10001 to the audio task. The three listeners route
 * encoded video samples, audio data and track formats to the muxer and mark each track's end; the
 * muxer's isSuccess calls finish. Errors go through handleError, which cancels every task and then
 * calls finish with a failure, and finish stops the tasks and sends an ExportResult to the
 * callback.
 */
package app.save.exporter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.media.EncoderLogMessage;
import app.media.encode.CodecMessage;
import app.media.encode.ExceptionMessage;
import app.media.encode.ReleaseFailureMessage;
import text.StringBuilders;
import app.save.export.ExportFallbackWorker;
import app.save.export.ExportWorker;
import app.save.export.MuxerThread;
import app.save.export.SaveSession;
import app.save.export.SaveTaskListener;
import app.save.export.VideoDecodeTask;
import app.save.export.VideoEncodeThread;
import app.video.model.VideoInfo;
import app.save.listener.AudioTaskListener;
import app.save.listener.BaseTaskListener;
import app.save.listener.ExportCallback;
import app.save.listener.VideoTaskListener;
import app.audio.codec.AudioProcessorTask;
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.editor.save.ExportResult;
import com.synerix.android.lib.media.fulleditor.save.bean.CompressInfo;
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException;
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams;
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType;
import com.synerix.android.lib.media.fulleditor.save.encode.MediaCodecNotSupportException;
import com.synerix.android.lib.media.fulleditor.save.service.ItemClickListener;
import com.synerix.android.lib.media.fulleditor.save.service.SaveService;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public final class VideoExporter implements Exporter {

	public SaveMuxerTask muxerTask;
    public ExportCallback callback;
	/**
	 * Set by export; null before then, which finish and cancel check.
	 */
	public SaveSession session;
	public Uri outputUri;	public AudioTask audioTask;
	public String exportInfo;
	/** The output's file name. */
	public String tag;
	/**
	 * volatile so a reason written by cancel or handleError on one thread is seen by listener
	 * callbacks running on other threads.
	 */
	public volatile String exitReason;
	public final BaseTaskListener muxerListener = new BaseTaskListener() {

		public final void onError(@NonNull Exception e) {
			handleError(e);
		}

		public final void onEvent(Bundle bundle, String message) {
			ExportCallback callback = VideoExporter.this.callback;
			if (callback != null) {
				((ItemClickListener) callback).onEvent(bundle, message);
			}
		}

		// The muxer's end finishes the export; its progress is the written time over the video's.
		public final void isSuccess(boolean success, Uri uri) {
			finish(success, uri, exitReason);
		}

		// Example: duration 8000 and timeMs 2000 give 25; timeMs reaching the duration gives 100,
		// capped at 99. A missing session or a duration of 0 reports nothing, which also avoids
		// dividing by zero.
		public final void progressChange(long timeMs) {
			VideoInfo info = session != null ? session.sourceInfo : null;
			if (callback != null && info != null && info.duration > 0) {
				((ItemClickListener) callback).onProgress((int) Math.min(99, timeMs * 100 / info.duration));
			}
		}
	};
	/**
	 * Receives the video pipeline's events: samples and format go to the muxer, completion ends
	 * the video track, errors go to handleError.
	 */
	public final VideoTaskListener videoListener = new VideoTaskListener() {

		public final VideoExporter getExporter() {
			return VideoExporter.this;
		}

		public final void onError(@NonNull Exception e) {
			VideoExporter.this.handleError(e);
		}

		// true marks the video track, matching queueSample's flag in onOutputBuffer; the audio
		// listener ends its track with false.
		public final void onComplete() {
			SaveMuxerTask unmuxer = muxerTask;
			unmuxer.notifyTrackEnded(true);
		}

		// Posts the video format to the muxer thread as code 106; the audio listener uses 107.
		public final void onFormatChanged(MediaFormat mediaFormat) {
			muxerTask.postMessage(106, mediaFormat);
		}

		// Samples are only logged and dropped after cancel or after finish; the muxer thread adds
		// the track (106, posted first) before it takes them.
		public final void onOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo mediaBufferInfo) {
			MuxerThread muxerThread = muxerTask;
			if (muxerThread.canceled) {
				RecLogger.error("MuxerTask", () -> "video track write sample data , muxer has cancel");
			} else if (muxerThread.stopping) {
				RecLogger.error("MuxerTask", () -> "video track write sample data , muxer has release");
			} else {
				muxerThread.queueSample(mediaBufferInfo, byteBuffer, true);
			}
		}

		public final void onStopped() {
		}

		// Both arguments are ignored; a fixed report is sent under the VideoDecodeTask tag.
		public final void onReport(@NonNull String codecName, @NonNull String what) {
			((ItemClickListener) callback).onReport("VideoDecodeTask", "MediaCodecNotSupportException: \u53c2\u6570\u5f02\u5e38\uff0c\u4e3b\u52a8\u6536\u96c6");
		}

		public final void onEvent(Bundle bundle, String message) {
			((ItemClickListener) callback).onEvent(bundle, message);
		}
	};
	public final AudioTaskListener audioListener = new AudioTaskListener() {

		// Unlike handleError, an audio error only posts code 108 to the muxer and logs; it does
		// not cancel the other tasks here.
		public final void onError(@NonNull Exception exception) {
			muxerTask.postMessage(108, null);
			RecLogger.error("VideoExporter", new ExceptionMessage(1, exception));
		}

		public final void onStopped() {
			RecLogger.error("VideoExporter", new EncoderLogMessage(12));
		}

		public final void onFormatChanged(MediaFormat mediaFormat) {
			muxerTask.postMessage(107, mediaFormat);
		}

		public final void onOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo mediaBufferInfo) {
			SaveMuxerTask muxer = muxerTask;
			muxer.onEncodedData(byteBuffer, mediaBufferInfo);
		}

		public final void onComplete() {
			// Ends the audio track with an empty buffer flagged 4, MediaCodec's end-of-stream
			// flag, before telling the muxer the audio track (false) is done.
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			ByteBuffer localByteBuffer = ByteBuffer.allocate(0);
			bufferInfo.set(0, 0, 0L, 4);
			muxerTask.onEncodedData(localByteBuffer, bufferInfo);
			muxerTask.notifyTrackEnded(false);
		}

		public final void onEvent(Bundle bundle, String message) {
			((ItemClickListener) callback).onEvent(bundle, message);
		}
	};

    /**
     * Stops the session workers, the audio task and the muxer, then, if a callback is set, posts
     * the output URI as code 105 and reports an ExportResult. Fields still null, as before export,
     * are skipped.
     */
    public final void finish(boolean success, Uri uri, String message) {
        SaveSession session = this.session;
        
        if (session != null) {
            {
                final ExportWorker localExportWorker = session.decodeWorker;
                if (localExportWorker != null) {
                    localExportWorker.finished = true;
                    localExportWorker.listener = null;
                    localExportWorker.handler.sendEmptyMessage(1004);
                }
            }
            {
                final VideoEncodeThread fallbackWorker = session.fallbackWorker;
                if (fallbackWorker != null) {
                    fallbackWorker.requestStop();
                }
            }
        }
        final AudioProcessorTask audioTask = this.audioTask;
        if (audioTask != null) {
            audioTask.stop2();
        }
        final SaveMuxerTask muxerTask = this.muxerTask;
        if (muxerTask != null) {
            muxerTask.requestRelease(false);
        }
        final ExportCallback callback = this.callback;
        if (callback != null) {
            if (uri != null) {
                ((ItemClickListener) callback).service.handler.obtainMessage(105, uri.toString()).sendToTarget();
            }
            final ExportResult exportResult = new ExportResult();
            exportResult.success = success;
            final SaveSession currentSession = this.session;
            // Size comes from the compress settings when present, otherwise the source video,
            // otherwise 0; for example compress 720x1280 over a 1080x1920 source reports 720x1280.
            int width = 0;
            if (currentSession != null) {
                final CompressInfo compressInfo = currentSession.params.getCompressInfo();
                if (compressInfo != null) {
                    width = compressInfo.width;
                } else {
                    final VideoInfo sourceInfo = currentSession.sourceInfo;
                    if (sourceInfo != null) {
                        width = sourceInfo.width;
                    }
                }
            }
            exportResult.width = width;
            int height = 0;
            if (currentSession != null) {
                final CompressInfo compressInfo = currentSession.params.getCompressInfo();
                if (compressInfo != null) {
                    height = compressInfo.height;
                } else {
                    final VideoInfo sourceInfo = currentSession.sourceInfo;
                    if (sourceInfo != null) {
                        height = sourceInfo.height;
                    }
                }
            }
            exportResult.height = height;
            final VideoInfo sourceInfo;
            long duration;
            // Duration is the source video's, or 0 without a session or source info.
            if (currentSession != null && (sourceInfo = currentSession.sourceInfo) != null) {
                duration = sourceInfo.duration;
            } else {
                duration = 0L;
            }
            exportResult.duration = duration;
            exportResult.message = message;
            exportResult.exportInfo = this.exportInfo;
            String string;
            // A null URI is reported as an empty string.
            if (uri == null) {
                string = "";
            } else {
                string = uri.toString();
            }
            exportResult.outputUri = string;

            ((ItemClickListener) this.callback).onResult(exportResult);
        }
    }

	@Override
    public final void export(@NonNull SaveService saveService, @NonNull SaveParams saveParams, @NonNull ItemClickListener itemClickListener) {
		ArrayList<MediaSourceData> dataSources = saveParams.getDataSources();
		boolean empty = dataSources == null || dataSources.isEmpty();
		if (empty) {
			ExportResult exportResult = new ExportResult();
			exportResult.success = false;
			exportResult.message = "\u4fdd\u5b58\u53c2\u6570\u4e3a\u7a7a";
			itemClickListener.onResult(exportResult);
		} else {
			this.callback = itemClickListener;
			this.muxerTask = new SaveMuxerTask(this, saveService, muxerListener);
            session = new SaveSession(saveService, saveParams, videoListener);
			Context context = session.context;
			SaveParams params = session.params;
			ArrayBlockingQueue frameQueue = session.queue;
			SaveTaskListener taskListener = session.listener;
			// The decode worker takes the session's own context, params, frame queue and listener,
			// so the session must exist first.
			session.decodeWorker = new ExportWorker(session, context, params, frameQueue, taskListener);
			session.fallbackWorker = new ExportFallbackWorker(session);
			AudioTask audioTask = (this.audioTask = new AudioTask(this, saveService, saveParams.getBgmInfo(), saveParams.getDataSources(), audioListener));
			audioTask.postMessage(10001, null);
		}
	}

	@Override
	@NonNull
    public final TargetType getType() {
        return TargetType.VIDEO;
    }

    @Override
    public final void cancel() {
        // The cancel reason is set first; handleError overwrites it afterwards with the error's
        // reason.
        exitReason = "\u4e3b\u52a8\u53d6\u6d88";
        final SaveSession session = this.session;
        if (session != null) {
            {
                final VideoDecodeTask decodeWorker = session.decodeWorker;
                if (decodeWorker != null) {
                    decodeWorker.stopRequested = true;
                }
            }
            {
                final VideoEncodeThread fallbackWorker = session.fallbackWorker;
                if (fallbackWorker != null) {
                    RecLogger.verbose("VideoTask", () -> "cancel");
                    fallbackWorker.stopped = true;
                    fallbackWorker.requestStop();
                }
            }
        }
        final AudioProcessorTask audioTask = this.audioTask;
        if (audioTask != null) {
            if (RecLogger.isLoggable(2)) {
                String logMessage = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: cancel", "AudioProcessorTask");
                if (RecLogger.memoryLogEnabled) {
                    RecLogger.appendLog("AudioProcessorTask", logMessage, RecLogger.memoryLog);
                }
                if (RecLogger.fileLogEnabled) {
                    L.log("AudioProcessorTask", logMessage);
                }
            }
            audioTask.stop2();
        }
        final SaveMuxerTask muxerTask = this.muxerTask;
        if (muxerTask != null) {
            RecLogger.verbose("MuxerTask", () -> "cancel");
            // canceled is set before the tracks end so later video samples are dropped by
            // videoListener.onOutputBuffer; both tracks, video (true) and audio (false), are then
            // marked ended.
            muxerTask.canceled = true;
            muxerTask.notifyTrackEnded(true);
            muxerTask.notifyTrackEnded(false);
        }
    }

	/**
	 * Records a failure from a task's thread: logs it, posts an ExportException with the stage to
	 * the service handler as code 106, then runs handleError. The throwable is wrapped in a
	 * RuntimeException, so handleError always takes the report branch: an
	 * IllegalStateException("x") is reported as
	 * "exception:RuntimeException,java.lang.IllegalStateException: x".
	 */
	public static void reportError(final VideoExporter exporter, final String stage, final Throwable e) {
        if (e != null) {
            RecLogger.verbose("VideoExporter", new ReleaseFailureMessage(1, stage, e));
        }
        final ExportException obj = new ExportException();
        obj.stage = stage;
        obj.throwable = e;
        final ExportCallback callback = exporter.callback;
        if (callback != null) {
            ((ItemClickListener) callback).service.handler.obtainMessage(106, (Object)obj).sendToTarget();
        }
        exporter.handleError(new RuntimeException(e));
	}

    /**
     * A MediaCodecNotSupportException is only logged with its message; any other exception is
     * reported through the callback as its simple class name and message. Then every task is
     * cancelled and the export finishes as failed with outputUri.
     */
    public final void handleError(Exception e) {
        String stackTrace;
        if (e instanceof MediaCodecNotSupportException) {
            stackTrace = e.getMessage();
            RecLogger.error("VideoExporter", new CodecMessage(stackTrace, 1));
        }
        else {
            stackTrace = "exception:" + e.getClass().getSimpleName() + "," + e.getMessage();
            final ExportCallback callback = this.callback;
            ((ItemClickListener)callback).onReport("VideoExporter", stackTrace);
        }
        this.cancel();
        // Set after cancel, which writes its own reason, so the finished result carries this error
        // reason instead.
        this.exitReason = StringBuilders.withMessage(e, new StringBuilder("\u5f02\u5e38\u9000\u51fa\uff1a"));
        this.finish(false, outputUri, exitReason);
    }
}
