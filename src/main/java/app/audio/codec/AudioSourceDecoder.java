/*
 * Turns one MediaSourceData into a stream of 4096-byte, 44.1 kHz stereo PCM chunks. prepare2 must
 * run first: it reads duration and speed, opens an AudioDecoder when there is a URI, and seeks to
 * the first range. nextBuffer then emits silence for silent or undecodable sources up to the
 * duration, or reads decoded frames through readPcm, applies volume, optionally time-stretches
 * them with a SonicAudioProcessor and regroups output into fixed chunks through the two pending
 * arrays. Ranges play in order, and looping rewinds to the first range when data ends.
 */
package app.audio.codec;

import android.content.Context;
import android.net.Uri;


import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.editor.bean.Range;
import com.synerix.android.lib.media.info.FrameData;
import com.synerix.android.recorder.base.RecLogger;
import com.synerix.android.recorder.log.L;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.SonicAudioProcessor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import java.util.Arrays;

import app.media.AudioDecoder;


import text.StringBuilders;

import util.ToastUtils;

public final class AudioSourceDecoder {

    private static final String TAG = "AudioSourceDecoder";
    public Uri uri;
    /**
     * One array returned for every silent chunk; callers must not write to it, since later silent
     * chunks return the same array.
     */
    public final byte[] silence = new byte[4 * 1024];

    public AudioDecoder frameReader;
    /**
     * When true, running out of data rewinds to the first range instead of ending.
     */
    public boolean looping;
    public SonicAudioProcessor resampler;
    public float volume = 1f;
    public float speed = 1.0f;
    /**
     * Set by prepare2 from the decoder's ready flag; false sends nextBuffer to the silence branch.
     */
    public boolean hasData;

    /**
     * Holds the source duration from prepare2 and bounds how much silence is emitted.
     */
    public long startTime;

    /**
     * Index of the next range seekToNextFragment will seek to, not the one playing.
     */
    public int fragmentIndex = 0;

    /**
     * End of the current range, compared with frame timestamps in readPcm; 0 means no limit.
     */
    public int fragmentEnd = 0;

    /**
     * Stretcher output not yet handed out, and below it decoded bytes waiting until 4096 are
     * available.
     */
    public byte[] pendingResampled;
    public byte[] pendingPcm;

    public MediaSourceData source;
    public Context context;

    public final void release() {
        SonicAudioProcessor resampler = this.resampler;
        if (resampler != null) {
            resampler.queueEndOfStream();
        }
        this.resampler = null;
        AudioDecoder frameReader = this.frameReader;
        if (frameReader != null) {
            frameReader.release();
        }
    }

    /**
     * Returns null when this source has nothing more; with looping set it first rewinds once and
     * retries.
     */
    public final byte[] nextBuffer() throws AudioProcessor.UnhandledAudioFormatException {
        byte[] pcm;
        if ((this.source != null && this.source.isSilent()) || !this.hasData) {
            // Silence continues while the previous nextSampleTime is at most startTime: with
            // startTime 50 the checked values are 0, 0, 23, 46, then 69, so four chunks are
            // emitted before null.
            if (nextSampleTime <= startTime) {
                // 每块静音为 1024 个采样，44.1kHz 下约 23.22 毫秒
                nextSampleTime = (long) (sampleIndex * 23.219955F);
                sampleIndex++;
                pcm = silence;
            } else {
                pcm = null;
            }
        } else {

            //确保每次至少读取到4K数据，需要将多次的PCM合并
            byte[] merged = this.drainPending();
            // Leftover stretched output is served before anything new is decoded, keeping
            // stretched audio in order.
            if (merged != null) {
                pcm = merged;
            } else {
                //确保将下一部分数据读取就绪
                pcm = this.readPcm();
                // Clearing rewinding once real data arrives lets a later end of data loop again.
                if (pcm != null) rewinding = false;
                // Volume is applied before the speed change.
                if (pcm != null && this.volume != 1.0f) {
                    pcm = ToastUtils.applyVolume(pcm, this.volume, 2);
                }
                if (pcm != null && this.speed != 1.0f) {
                    // Built once, at the first buffer with a non-unity speed; input is fixed at
                    // 44.1 kHz stereo as prepare2 asks AudioDecoder for, and flush applies the
                    // format and speed before input is queued.
                    if (this.resampler == null) {
                        this.resampler = new SonicAudioProcessor();
                        AudioProcessor.AudioFormat inputAudioFormat = new AudioProcessor.AudioFormat(44100, 2, 2);
                        SonicAudioProcessor resampler = this.resampler;
                        if (resampler != null) {
                            resampler.configure(inputAudioFormat);
                        }
                        SonicAudioProcessor ResamplingAudioProcessor = this.resampler;
                        if (ResamplingAudioProcessor != null) {
                            ResamplingAudioProcessor.setSpeed(this.speed);
                        }
                        if (ResamplingAudioProcessor != null) {
                            ResamplingAudioProcessor.flush();
                        }
                    }
                    int length = pcm.length;
                    // After put the position is reset to 0 so the whole chunk is queued; the
                    // stretcher reads little-endian samples.
                    ByteBuffer input = ByteBuffer.allocateDirect(length);
                    input.put(pcm);
                    input.position(0);
                    input.order(ByteOrder.LITTLE_ENDIAN);
                    SonicAudioProcessor resampler = this.resampler;
                    if (resampler != null) {
                        resampler.queueInput(input);
                    }
                    SonicAudioProcessor ResamplingAudioProcessor = this.resampler;
                    ByteBuffer buffer = ResamplingAudioProcessor != null ? ResamplingAudioProcessor.getOutput() : null;
                    int outLength = buffer != null ? buffer.remaining() : 0;
                    // Depending on speed the stretcher emits more or fewer bytes than it received;
                    // whatever it emits is appended to pendingResampled.
                    if (outLength > 0) {
                        byte[] pending = this.pendingResampled;
                        int previous = pending != null ? pending.length : 0;
                        byte[] newArray = new byte[previous + outLength];
                        if (pending != null) {
                            System.arraycopy(pending, 0, newArray, 0, pending.length);
                        }
                        if (outLength > 0 && buffer != null) {
                            buffer.get(newArray, previous, outLength);
                        }
                        this.pendingResampled = newArray;
                    }
                    byte[] merged3 = this.drainPending();
                    // Under 4096 stretched bytes, this recurses to decode more; recursion stops
                    // when enough output builds up or decoding returns null, which skips the
                    // stretcher.
                    pcm = merged3 == null ? nextBuffer() : merged3;
                }
            }

            // rewinding stops endless recursion: if the rewound source also yields nothing, the
            // inner call sees the flag and returns null.
            if ((pcm == null) && looping && !rewinding) {
                // With fragmentIndex reset, seekToNextFragment seeks to the first range, or to 0
                // when there are no ranges.
                fragmentIndex = 0;
                seekToNextFragment(true);
                rewinding = true;
                try {
                    pcm = nextBuffer();
                } finally {
                    rewinding = false;
                }
            }
        }
        return pcm;
    }

    public int sampleIndex = 0;
    public long nextSampleTime = 0;
    private boolean rewinding;

    /**
     * Splits 4096 bytes off the front of pendingResampled and keeps the rest, or null if nothing
     * remains; under 4096 it returns null and leaves the buffer alone. With 10000 pending it
     * returns 4096 and keeps 5904.
     */
    public final byte[] drainPending() {
        byte[] pending = this.pendingResampled;
        int pendingLength = pending != null ? pending.length : 0;
        byte[] targetPcm;
        if (pendingLength >= 4096) {
            byte[] drained = pending != null ? Arrays.copyOfRange(pending, 0, 4096) : null;
            byte[] leftover = pendingLength > 4096 ? (this.pendingResampled != null ? Arrays.copyOfRange(this.pendingResampled, 4096, pendingLength) : null) : null;
            this.pendingResampled = leftover;
            targetPcm = drained;
        }else{
            targetPcm =null;
        }
        return targetPcm;
    }

    /**
     * Serves 4096 bytes from pendingPcm when enough is buffered, otherwise decodes one frame,
     * appends it and recurses. Returns null at end of stream, when no range is left, or when no
     * frame is read.
     */
    public final byte[] readPcm() {
        byte[] pcm = this.pendingPcm;
        int pendingCount = pcm != null ? pcm.length : 0;

        if (pendingCount >= 4096) {
            byte[] targetPcm = pcm != null ? Arrays.copyOfRange(pcm, 0, 4096) : null;
            byte[] mPendingPcm = pendingCount > 4096 ? (this.pendingPcm != null ? Arrays.copyOfRange(this.pendingPcm, 4096, pendingCount) : null) : null;
            this.pendingPcm = mPendingPcm;
            return targetPcm;
        } else {
            AudioDecoder decoder = frameReader;
            FrameData frameData = decoder != null ? decoder.readFrame() : null;
            long pts = frameData != null ? frameData.getTimestamps() : 0L;
            // A frame past the range end is dropped; the decoder seeks to the next range and a
            // frame is read from there.
            if (pts > fragmentEnd && fragmentEnd != 0) {
                boolean hasFragment = seekToNextFragment(false);
                if (!hasFragment) return null;
                AudioDecoder audioDecoder = frameReader;
                frameData = audioDecoder != null ? audioDecoder.readFrame() : null;
            }

            byte[][] buffers = frameData != null ? frameData.getData() : null;
            // Only the first data plane of a frame is used.
            byte[] directInput = buffers != null ? buffers[0] : null;
            boolean isEOF = frameData != null && frameData.isEnd();

            //这部分数据没读完，缓存下来下次继续读
            if (!isEOF && (directInput != null)) {

                // A 4096-byte frame with nothing pending passes through without copying; otherwise
                // bytes are appended, e.g. 3000 pending plus a 2048-byte frame gives 5048, so the
                // recursive call returns 4096 and keeps 952.
                if (pcm != null || directInput.length != 4096) {
                    int previous = pcm != null ? pcm.length : 0;
                    byte[] newArray = new byte[previous + directInput.length];
                    if (pcm != null) {
                        System.arraycopy(pcm, 0, newArray, 0, pcm.length);
                    }
                    System.arraycopy(directInput, 0, newArray, previous, directInput.length);
                    pendingPcm = newArray;
                    directInput = readPcm();
                }
                return directInput;
            } else {
                return null;
            }
        }
    }

    /**
     * Must run before nextBuffer; returns whether a decoder opened and reported ready. Without a
     * source, the uri field is used directly.
     */
    public final boolean prepare2() throws IOException {

        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.join("Thread[", Thread.currentThread().getName(), "]: prepare()", TAG);
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(TAG, message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.log(TAG, message);
            }
        }

        Uri mUri = uri;
        MediaSourceData source = this.source;
        if (source != null) {
            startTime = source.getDuration();
            // A silent source keeps the uri field instead of its own URI; nextBuffer emits silence
            // for it regardless of hasData.
            if (!source.isSilent()) {
                mUri = source.getUri();
            }
            float speed = source.getSpeed();
            // Non-positive speeds become 0.1 so the stretcher always gets a positive rate; the log
            // shows the raw value.
            this.speed = speed <= 0 ? 0.1F : speed;
            if (RecLogger.isLoggable(2)) {
                String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                        "setSpeed() speed = " + speed, TAG);
                if (RecLogger.memoryLogEnabled) {
                    RecLogger.appendLog(TAG, message, RecLogger.memoryLog);
                }
                if (RecLogger.fileLogEnabled) {
                    L.log(TAG, message);
                }
            }
        }

        if (mUri != null) {
            frameReader = new AudioDecoder();
            AudioDecoder decoder = frameReader;
            decoder.context = context;
            decoder.dataUri = mUri;
            decoder.targetChannels = 2;
            decoder.targetSampleRate = 44100;
            decoder.open();
            decoder = frameReader;
            this.hasData = decoder != null ? decoder.decoderReady : false;
        }
        // Seeks to the first range if there is one; with no ranges the decoder stays where open
        // left it.
        seekToNextFragment(false);
        return hasData;
    }

    /**
     * Seeks to range fragmentIndex, stores its end in fragmentEnd, advances the index and returns
     * true. Returns false when all ranges are used or hasData is false; loop only rewinds to 0
     * when there are no ranges or the range is null.
     */
    public final boolean seekToNextFragment(boolean loop) {
        AudioDecoder decoder;
        List<Range> fragments = this.source != null ? this.source.getRanges() : null;
        int count = fragments != null ? fragments.size() : 0;
        // With ranges present, a rewind needs the caller to reset fragmentIndex first, as
        // nextBuffer does.
        if (this.fragmentIndex >= count) {
            if (count == 0) {
                if (loop) {
                    decoder = frameReader;
                    if (decoder != null) {
                        decoder.seekTo(0L);
                    }
                }
            }
            return false;
        }
        if (this.hasData) {
            List<Range> data = this.source != null ? this.source.getRanges() : null;
            Range fragment = data != null ? data.get(this.fragmentIndex) : null;
            if (fragment != null) {
                // Range bounds go unchanged to seekTo and to the timestamp check in readPcm.
                fragmentEnd = fragment.end;
                decoder = frameReader;
                if (decoder != null) {
                    decoder.seekTo(fragment.start);
                }
                if (RecLogger.isLoggable(2)) {
                    String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                            StringBuilders.builder("seekToNextFragment , ", count, " Fragment, current = ",
                                    fragmentIndex, " ,seek to:").append(fragment.start).toString(), TAG);
                    if (RecLogger.memoryLogEnabled) {
                        RecLogger.appendLog(TAG, message, RecLogger.memoryLog);
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.log(TAG, message);
                    }
                }
                fragmentIndex++;
                return true;
            }
            if (loop) {
                decoder = frameReader;
                if (decoder != null) {
                    decoder.seekTo(0L);
                }
            }
        }
        return false;
    }

    /**
     * Clamps to 0..1: negatives become 0 and 1.5 becomes 1.0. The log records the requested value,
     * not the clamped one.
     */
    public final void setVolume2(float volume) {
        this.volume = 0.0f;
        if (!(volume < 0.0f)) {
            this.volume = volume;
            if (volume > 1.0f) {
                this.volume = 1.0f;
            }
        }


        if (RecLogger.isLoggable(2)) {
            String message = StringBuilders.buildLogLine("Thread[", Thread.currentThread().getName(), "]: ",
                    "setVolume() volume = " + volume, TAG);
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog(TAG, message, RecLogger.memoryLog);
            }
            if (RecLogger.fileLogEnabled) {
                L.log(TAG, message);
            }
        }
    }
}
