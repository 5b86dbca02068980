/*
 * Function0 that builds a MediaFormat log line when invoked: variant 0 marks an encoder output
 * format change, and any other value prints the format after a plain prefix.
 */
package app.media.encode;

import android.media.MediaFormat;

import kotlin.jvm.functions.Function0;

public final class FormatMessage implements Function0 {

    public final int variant;
    public final MediaFormat format;

    public FormatMessage(MediaFormat format, int variant) {
        this.variant = variant;
        this.format = format;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return "encoder output format changed: " + format;
            default:
                return "format: " + format;
        }
    }
}
