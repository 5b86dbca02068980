/*
 * Turns one string into a log message chosen by a kind code, evaluated only when invoke is called.
 */
package app.media;

import text.StringBuilders;
import com.synerix.android.media.player.IjkMediaPlayer;

import kotlin.jvm.functions.Function0;

public final class StringLogMessage implements Function0 {
    public final int kind;
    public final String text;

    /**
     * Text comes first and kind second.
     */
    public StringLogMessage(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 and 2 return the text unchanged, and kinds 5 and 6 add the same prefix.
            case 0:
                return this.text;
            case 1:
                return StringBuilders.concat("encoder Name:", this.text);
            case 2:
                return this.text;
            case 3:
                return StringBuilders.concat("createAndLinkProgram: program error info log: ", this.text);
            case 4:
                return StringBuilders.concat("Unable to read sysprop ", this.text);
            case 5:
                return StringBuilders.concat("get miui version code error, version : ", this.text);
            case 6:
                return StringBuilders.concat("get miui version code error, version : ", this.text);
            default:
                // Every other kind hands the text to IjkMediaPlayer.DefaultMediaCodecSelector.b
                // and returns its result.
                return IjkMediaPlayer.DefaultMediaCodecSelector.b(this.text);
        }
    }
}
