/*
 * Immutable value for a video's width, height and duration, compared, hashed and printed using all
 * three fields.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

public final class VideoMetaData {
    public final long duration;
    public final int videoHeight;
    public final int videoWidth;

    public VideoMetaData(int videoWidth, int videoHeight, long duration) {
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Equality requires the same duration, width and height. Because the class is final,
     * instanceof cannot match a subclass with different rules.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoMetaData)) {
            return false;
        }
        VideoMetaData videoMetaData = (VideoMetaData) obj;
        if (this.duration != videoMetaData.duration) {
            return false;
        }
        if (this.videoWidth != videoMetaData.videoWidth) {
            return false;
        }
        if (this.videoHeight != videoMetaData.videoHeight) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The duration's upper 32 bits are folded in by XOR before the 31-multiplier steps. For
        // duration 5000, width 1280 and height 720, this gives 155000 + 1280 = 156280, then 156280
        // * 31 + 720 = 4845400.
        return ((((int) (this.duration ^ (this.duration >>> 32))) * 31) + this.videoWidth) * 31 + this.videoHeight;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VideoMetaData(duration=");
        sb.append(this.duration);
        sb.append(", videoWith=");
        sb.append(this.videoWidth);
        sb.append(", videoHeight=");
        sb.append(this.videoHeight);
        sb.append(")");
        return sb.toString();
    }
}
