package com.synerix.android.lib.media.info;

/**
 * What a media file holds: its length in ms, the video's size, rotation and frame rate, and the
 * audio's channels and sample rate (0 where the file has no such track).
 */
public class AVInfo {
    public long duration;
    public int width;
    public int height;
    public int videoRotation;
    public int frameRate;
    public int bitrate;
    public boolean hasVideo;
    public boolean hasAudio;
    public int channels;
    public int sampleRate;
}
