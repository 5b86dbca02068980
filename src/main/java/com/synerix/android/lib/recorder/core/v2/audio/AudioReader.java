/*
 * Controls one audio capture run made of an AudioRecorderV2 and an AudioEncoderTask, passing
 * pause, resume and stop to the recorder and reporting outcomes to encoderListener. With a null
 * recorder those calls do nothing. errorStop is the failure path and acts only once per reader,
 * guarded by stopped. stop publishes the encoder's mute state before stopping capture.
 */
package com.synerix.android.lib.recorder.core.v2.audio;

import com.synerix.android.lib.recorder.ScreenRecorder;
import com.synerix.android.lib.recorder.core.v2.EncoderCallback;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import text.StringBuilders;

public final class AudioReader {
    public AudioRecorderV2 recorder;
    public AudioEncoderTask encoderTask;
    public AudioEncoderCallback encoderListener;
    public int stateCode;
    /**
     * Set only by errorStop, so any error after the first is ignored; stop itself neither reads
     * nor sets this flag.
     */
    public volatile boolean stopped;
    public Function0<Unit> onStopCallback;

    public static final void errorStop(AudioReader audioReader, Exception exc) {
        if (!audioReader.stopped) {
            audioReader.stopped = true;
            RecLogger.logLazy("AudioReader", new AudioReaderErrorStopMessage(exc));
            AudioEncoderTask audioEncoderTask = audioReader.encoderTask;
            boolean z = false;
            // An encoder task that is still alive ends the stream through onEndOfStream instead of
            // reporting the error; with no task, or a released one, the exception goes to onError.
            if (audioEncoderTask != null && !audioEncoderTask.released) {
                z = true;
            }
            if (z) {
                AudioEncoderCallback audioEncoderCallback = audioReader.encoderListener;
                if (audioEncoderCallback != null) {
                    audioEncoderCallback.onEndOfStream();
                }
            } else {
                EncoderCallback encoderCallback = audioReader.encoderListener;
                if (encoderCallback != null) {
                    encoderCallback.onError(exc);
                }
            }
            // The recorder is stopped on both paths, after the listener has been told.
            audioReader.stop();
        }
    }

    public final void pause() {
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: pause", "AudioReader");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("AudioReader", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("AudioReader", message);
            }
        }
        AudioRecorderV2 audioRecorderV2 = this.recorder;
        if (audioRecorderV2 != null) {
            audioRecorderV2.pause();
        }
    }

    public final void resume() {
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.concat("Thread[", Thread.currentThread().getName(), "]: resume", "AudioReader");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("AudioReader", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("AudioReader", message);
            }
        }
        AudioRecorderV2 audioRecorderV2 = this.recorder;
        if (audioRecorderV2 != null) {
            audioRecorderV2.resume();
        }
    }

    /**
     * Reads the mute state first; with no encoder task it counts as not muted.
     */
    public final void stop() {
        boolean z;
        AudioEncoderTask audioEncoderTask = this.encoderTask;
        if (audioEncoderTask != null) {
            z = audioEncoderTask.isMute();
        } else {
            z = false;
        }
        // Written before the recorder stops, so the static flag already holds this run's value
        // when stop returns.
        ScreenRecorder.internalMute = z;
        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                    StringBuilders.concat("stop, is internal mute = ", z), "AudioReader");
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("AudioReader", message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.verbose("AudioReader", message);
            }
        }
        AudioRecorderV2 audioRecorderV2 = this.recorder;
        if (audioRecorderV2 != null) {
            audioRecorderV2.stop();
        }
    }
}
