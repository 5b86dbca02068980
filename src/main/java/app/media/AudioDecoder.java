/*
 * Decodes audio from a Uri with native MediaNative calls. open builds the native decoder by path
 * for file Uris or from a read-only content-resolver descriptor otherwise, and records whether
 * creation worked in decoderReady. readFrame, also reached through getNextFrame, reads one frame
 * under the handle's lock into a reused FrameData. It duplicates sample groups when the source has
 * fewer channels than targetChannels, and seekTo takes the same lock.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.FrameData;
import com.synerix.android.recorder.base.RecLogger;

import decoder.FrameDecoder;
import codec.DecoderHandle;

import java.io.FileDescriptor;
import java.io.IOException;

public final class AudioDecoder implements FrameDecoder {
    public boolean decoderReady = false;
    public Context context;
    public DecoderHandle decoderHandle;
    public Uri dataUri;
    /**
     * Reused across reads: readFrame returns this same object each time and overwrites its fields,
     * so a caller must finish with one frame before asking for the next.
     */
    public FrameData frameData;
    public AVFrameInfo frameInfo;
    /**
     * Passed to the native decoder when open creates it, and compared with each frame's channel
     * count in readFrame; at the default -1 a non-negative count never triggers duplication.
     */
    public int targetChannels = -1;
    public int targetSampleRate = -1;
    /**
     * Starts true and is cleared after the first mismatch warning, so the mismatch is logged once
     * per decoder instance.
     */
    public boolean warnedChannelMismatch = true;

    @Override
    public final void open() throws IOException {
        // TextUtils.isEmpty(null) is true, so this throws exactly when no Uri has been set.
        if (this.dataUri == null && TextUtils.isEmpty((CharSequence) null)) {
            throw new IOException("audio data source is null");
        }
        // A handle from an earlier open is released before the new one replaces it in the field.
        DecoderHandle decoderHandle2 = this.decoderHandle;
        if (decoderHandle2 != null) {
            decoderHandle2.release();
        }
        DecoderHandle decoderHandle3 = new DecoderHandle();
        this.decoderHandle = decoderHandle3;
        boolean z = true;
        if (this.dataUri != null) {
            boolean opened = false;
            if ("file".equals(this.dataUri.getScheme())) {
                // local files are opened by path
                decoderHandle3.id = MediaNative.audioDecoderCreate(this.dataUri.getPath(), this.targetChannels, this.targetSampleRate);
                opened = decoderHandle3.id != -1;
            } else {
                // other uris are opened through a file descriptor from the content resolver
                ParcelFileDescriptor descriptor = null;
                if (this.context != null) {
                    try {
                        // Opened read-only; any exception is printed and swallowed, so a bad Uri
                        // leaves decoderReady false instead of failing open.
                        ParcelFileDescriptor candidate = this.context.getContentResolver().openFileDescriptor(this.dataUri, "r");
                        if (candidate != null) {
                            if (candidate.getFileDescriptor().valid()) {
                                descriptor = candidate;
                            } else {
                                candidate.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    // The native call runs only for a valid descriptor, its id is stored inside
                    // the condition, and -1 counts as failure.
                    if (fileDescriptor == null || !fileDescriptor.valid()
                            || (decoderHandle3.id = MediaNative.audioDecoderCreateByFd(fileDescriptor, this.targetChannels, this.targetSampleRate)) == -1) {
                        z = false;
                    }
                    try {
                        // Closed whether creation succeeded or not; a failed close is only printed
                        // and does not change the result.
                        descriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    opened = z;
                }
            }
            this.decoderReady = opened;
            return;
        }
        decoderHandle3.id = MediaNative.audioDecoderCreate((String) null, this.targetChannels, this.targetSampleRate);
        if (decoderHandle3.id == -1) {
            z = false;
        }
        this.decoderReady = z;
    }

    @Override
    public final FrameData getNextFrame() {
        return readFrame();
    }

    public final FrameData readFrame() {
        if (this.decoderReady) {
            if (this.frameData == null) {
                this.frameData = new FrameData();
            }
            if (this.frameInfo == null) {
                this.frameInfo = new AVFrameInfo();
            }
            DecoderHandle decoderHandle2 = this.decoderHandle;
            if (decoderHandle2 != null && this.decoderReady) {
                AVFrameInfo aVFrameInfo = this.frameInfo;
                Object frame;
                // Shares the handle's lock with seekTo, so a seek never overlaps a native read.
                synchronized (decoderHandle2.lock) {
                    if (decoderHandle2.id == -1) {
                        frame = null;
                    } else {
                        Object previous = decoderHandle2.frame;
                        // The previous frame goes back to the native call with its byte length, or
                        // -1 when it is not a byte array, and the new frame becomes the next
                        // previous.
                        frame = MediaNative.audioDecoderNextFrame(decoderHandle2.id, previous, previous instanceof byte[] ? ((byte[]) previous).length : -1, aVFrameInfo);
                        decoderHandle2.frame = frame;
                    }
                }
                if (frame == null) {
                    return null;
                }
                byte[][] bArr = new byte[1][];
                this.frameData.setTimestamps(this.frameInfo.pts);
                this.frameData.setChannels(this.frameInfo.channels);
                this.frameData.setSimpleRate(this.frameInfo.sampleRate);
                if (this.frameInfo.channels < this.targetChannels) {
                    if (this.warnedChannelMismatch) {
                        RecLogger.warning("export", () -> "data frame channel:" + frameInfo.channels + " does not match dst channel:  " + targetChannels);
                        this.warnedChannelMismatch = false;
                    }
                    // Group width for duplication: 2 bytes when format is 1, otherwise 1.
                    int i = this.frameInfo.format == 1 ? 2 : 1;
                    this.frameData.setChannels(this.targetChannels);
                    byte[] frameBytes = (byte[]) frame;
                    // each sample is written twice so that the output has the extra channel
                    byte[] bArr2 = new byte[(frameBytes.length * 2)];
                    for (int i2 = 0; i2 < frameBytes.length; i2++) {
                        // Byte offset o of group g lands at 2*g*w+o and again w later; with w=2
                        // and input a0 a1 b0 b1 the output is a0 a1 a0 a1 b0 b1 b0 b1.
                        int i3 = ((i2 / i) * i) + i2;
                        // These checks drop writes past the end when the length is not a multiple
                        // of the width, e.g. width 2 with 3 input bytes.
                        if (i3 < bArr2.length) {
                            bArr2[i3] = frameBytes[i2];
                        }
                        int i4 = i3 + i;
                        if (i4 < bArr2.length) {
                            bArr2[i4] = frameBytes[i2];
                        }
                    }
                    bArr[0] = bArr2;
                } else {
                    bArr[0] = (byte[]) frame;
                }
                this.frameData.setData(bArr);
            }
            return this.frameData;
        }
        return null;
    }

    public final void seekTo(long j) {
        DecoderHandle decoderHandle2 = this.decoderHandle;
        if (decoderHandle2 != null && this.decoderReady) {
            // The position is narrowed to int, so values outside the int range wrap before the
            // native seek.
            int i = (int) j;
            synchronized (decoderHandle2.lock) {
                MediaNative.audioDecoderSeek(decoderHandle2.id, i);
            }
        }
    }

    @Override
    public final void release() {
        DecoderHandle decoderHandle2 = this.decoderHandle;
        if (decoderHandle2 != null) {
            decoderHandle2.release();
        }
        // Dropping frameData makes a later readFrame allocate a new one instead of reusing this
        // one.
        this.frameData = null;
    }
}
