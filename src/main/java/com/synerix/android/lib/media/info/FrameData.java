package com.synerix.android.lib.media.info;

/**
 * One decoded frame: its planes, size, pixel format, rotation and presentation time (for audio the
 * channels and sample rate), and whether it is the last frame of its source.
 */
public class FrameData {
    private byte[][] data;
    private long timestamps;
    private int width;
    private int height;
    private int format;
    private int degree;
    private boolean end;
    private int channels;
    private int simpleRate;

    public byte[][] getData() { return data; }
    public void setData(byte[][] data) { this.data = data; }
    public long getTimestamps() { return timestamps; }
    public void setTimestamps(long timestamps) { this.timestamps = timestamps; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
    public int getDegree() { return degree; }
    public void setDegree(int degree) { this.degree = degree; }
    public boolean isEnd() { return end; }
    public void setEnd(boolean end) { this.end = end; }
    public int getChannels() { return channels; }
    public void setChannels(int channels) { this.channels = channels; }
    /** The audio's sample rate. */
    public int getSimpleRate() { return simpleRate; }
    public void setSimpleRate(int simpleRate) { this.simpleRate = simpleRate; }

    /** True when the first plane holds pixels and the size is known. */
    public boolean dataIsAvailable() {
        return data != null && data.length > 0 && data[0] != null && data[0].length > 0
                && width > 0 && height > 0;
    }
}
