/*
 * Formats a width and height captured at construction. Type 0 returns a labelled size line, and
 * any other type returns whatever IjkMediaPlayer.d builds from the same two values.
 */
package app.save.export;

import com.synerix.android.media.player.IjkMediaPlayer;

public final class SizeLogger implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final int width;
    public final int height;

    public SizeLogger(int width, int height, int type) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke() {
        // The type, width and height are all fixed at construction, so the text never changes
        // between calls.
        int i2 = this.type;
        int i3 = this.height;
        int i4 = this.width;
        switch (i2) {
            case 0:
                StringBuilder sb = new StringBuilder("prepare refer size: width = ");
                sb.append(i4);
                sb.append(", height = ");
                sb.append(i3);
                return sb.toString();
            default:
                return IjkMediaPlayer.d(i4, i3);
        }
    }
}
