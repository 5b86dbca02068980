/*
 * Holds a video's width, height, bitrate, rotation, duration and frame rate; toString prints every
 * field.
 */
package app.video.model;

public final class VideoInfo {
    public int width;
    public int height;
    public long bitrate;
    public int rotation;
    public long duration;
    public int frameRate;

    @Override
    public final String toString() {
        return "VideoInfo{" +
                "width=" + width +
                ", height=" + height +
                ", bitrate=" + bitrate +
                ", rotation=" + rotation +
                ", duration=" + duration +
                ", frameRate=" + frameRate +
                '}';
    }
}
