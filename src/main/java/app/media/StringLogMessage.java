package app.media;

import com.synerix.android.media.player.IjkMediaPlayer;

import kotlin.jvm.functions.Function0;

/**
 * Builds log text from one string when invoked. Kinds 0 and 2 return it unchanged.
 */
public final class StringLogMessage implements Function0 {
    public final int kind;
    public final String text;

    public StringLogMessage(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.text;
            case 1:
                return android.support.v4.media.session.a_2.i("encoder Name:", this.text);
            case 2:
                return this.text;
            case 3:
                return android.support.v4.media.session.a_2.i("createAndLinkProgram: program error info log: ", this.text);
            case 4:
                return android.support.v4.media.session.a_2.i("Unable to read sysprop ", this.text);
            case 5:
                // Kinds 5 and 6 give the same text.
                return android.support.v4.media.session.a_2.i("get miui version code error, version : ", this.text);
            case 6:
                return android.support.v4.media.session.a_2.i("get miui version code error, version : ", this.text);
            default:
                // Every kind outside 0–6 passes the text to DefaultMediaCodecSelector.b.
                return IjkMediaPlayer.DefaultMediaCodecSelector.b(this.text);
        }
    }
}
