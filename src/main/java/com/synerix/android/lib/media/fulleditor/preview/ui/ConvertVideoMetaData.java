/*
 * Immutable value for a video's width, height, duration and audio presence, with equality, hash
 * and text form derived from all four fields.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

public final class ConvertVideoMetaData {
    public final long duration;
    public final boolean hasAudio;
    public final int videoHeight;
    public final int videoWidth;

    public ConvertVideoMetaData(int videoWidth, int videoHeight, long duration, boolean hasAudio) {
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.hasAudio = hasAudio;
    }

    /**
     * Two instances are equal only when all four fields match. The check order only decides which
     * mismatch exits first.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConvertVideoMetaData)) {
            return false;
        }
        ConvertVideoMetaData convertVideoMetaData = (ConvertVideoMetaData) obj;
        if (this.duration != convertVideoMetaData.duration) {
            return false;
        }
        if (this.videoWidth != convertVideoMetaData.videoWidth) {
            return false;
        }
        if (this.videoHeight != convertVideoMetaData.videoHeight) {
            return false;
        }
        if (this.hasAudio == convertVideoMetaData.hasAudio) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Follows the scheme of Long.hashCode and Boolean.hashCode: XOR the long's high and low
        // halves, then multiply by 31 and add each field, with true adding 1231 and false 1237.
        // For duration 1000, width 1920, height 1080 and audio true, this gives 32920, then
        // 1021600, then 31669600 + 1231 = 31670831.
        int hashCode = ((((((int) (this.duration ^ (this.duration >>> 32))) * 31) + this.videoWidth) * 31) + this.videoHeight) * 31;
        return hashCode + (this.hasAudio ? 1231 : 1237);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConvertVideoMetaData(duration=");
        sb.append(this.duration);
        sb.append(", videoWith=");
        sb.append(this.videoWidth);
        sb.append(", videoHeight=");
        sb.append(this.videoHeight);
        sb.append(", hasAudio=");
        sb.append(this.hasAudio);
        sb.append(")");
        return sb.toString();
    }
}
