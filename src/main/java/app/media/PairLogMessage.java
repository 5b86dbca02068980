/*
 * Builds a log message from two payloads picked by a kind code: invoke casts first and second to
 * the types that code expects and formats them only when called.
 */
package app.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import app.media.encode.VideoEncoder;

import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.media.player.IjkMediaCodecInfo;
import com.synerix.android.media.player.IjkMediaPlayer;

import kotlin.jvm.functions.Function0;

public final class PairLogMessage implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairLogMessage(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                VideoFrameDecoder videoFrameDecoder = (VideoFrameDecoder) obj2;
                AVFrameInfo aVFrameInfo = (AVFrameInfo) obj;
                return "method->getNextFrameByte finish frameInfo.pts: " + aVFrameInfo.pts + " mStartTime: " + videoFrameDecoder.startTime
                        + " mDecodeDuration: " + videoFrameDecoder.duration;
            case 1:
                VideoEncoder videoEncoder = (VideoEncoder) obj2;
                MediaFormat mediaFormat = (MediaFormat) obj;
                // MediaCodecList(1) uses the value of MediaCodecList.ALL_CODECS and the list is
                // built again on every invoke; findEncoderForFormat gives null when nothing
                // matches, which prints as null.
                return "cur MediaCodec name:" + videoEncoder.codec.getName() + " FormatSupported EncoderForFormat name: " + new MediaCodecList(1).findEncoderForFormat(mediaFormat);
            default:
                // Any kind other than 0 or 1 passes both payloads, cast to MediaCodecInfo and
                // IjkMediaCodecInfo, to IjkMediaPlayer.DefaultMediaCodecSelector.d.
                return IjkMediaPlayer.DefaultMediaCodecSelector.d((MediaCodecInfo) obj2, (IjkMediaCodecInfo) obj);
        }
    }
}
