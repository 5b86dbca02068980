package com.synerix.android.lib.media.info;

/** The pixel layouts a video decoder can hand out, with the values the decoder takes. */
public enum AVPixelFormat {
    AV_PIX_FMT_YUV420P(0),
    AV_PIX_FMT_BGR24(3),
    AV_PIX_FMT_ARGB(25),
    AV_PIX_FMT_RGBA(26);

    private final int value;

    AVPixelFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
