/*
 * Encoder output width and height, an enable flag and a mode, 2 by default.
 */
package app.video.model;

public final class EncoderConfig {
    public int width;
    public int height;
    public boolean enabled;
    public int mode = 2;
}
