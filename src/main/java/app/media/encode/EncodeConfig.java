/*
 * Holds video encoder settings and fills in defaults when the frame rate or bit rate is missing.
 * toString also reports a video/avc MIME type and rotation 0, which are fixed text and are not
 * stored in fields.
 */
package app.media.encode;

import android.net.Uri;

import text.StringBuilders;

public final class EncodeConfig {
    public int width;
    public int height;
    public final Uri outputPath;
    public final int iFrameInterval;
    public int bitRate;
    public int frameRate;
    public EncodeConfig(
            int width,
            int height,
            int fps,
            Uri outputPath,
            long bitRate
    ) {
        this.width = width;
        this.height = height;

        this.outputPath = outputPath;
        this.iFrameInterval = 1;

        this.frameRate = fps;
        // A non-positive fps defaults to 30; this has to run before the bit rate default, which
        // reads frameRate.
        if (fps <= 0) this.frameRate = 30;
        this.bitRate = (int) bitRate;
        // The default is width × height × 0.28 × frameRate, so 1280x720 at 30 fps gives about 7.74
        // million.
        if (bitRate <= 0) this.bitRate = (int) (this.width * this.height * 0.28f * this.frameRate);
    }

    @Override
    public final String toString() {
        return StringBuilders.build(new StringBuilder("EncodeConfig{width=").append(width)
                .append(", height=").append(height)
                .append(", outputPath='").append(outputPath)
                .append("', mimeType='video/avc', bitRate=").append(bitRate)
                .append(", frameRate=").append(frameRate)
                .append(", iFrameInterval="), iFrameInterval, ", rotation=0}");
    }
}
