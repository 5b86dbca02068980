package com.synerix.android.lib.media.info;

/** What a decoder tells of the frame it just returned: time in ms, size, pixel or sample format. */
public class AVFrameInfo {
    public int pts;
    public int width;
    public int height;
    /** The pixel format's value for video; for audio 1 is 16-bit samples. */
    public int format;
    public int channels;
    public int sampleRate;
}
