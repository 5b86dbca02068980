package app.media.encode;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/** Log text of a failed export part, built only when invoked. */
public final class ReleaseFailureMessage implements Function0<String> {
    public final int kind;
    public final String stage;
    public final Throwable error;

    public ReleaseFailureMessage(int kind, String stage, Throwable error) {
        this.kind = kind;
        this.stage = stage;
        this.error = error;
    }

    @Override
    public String invoke() {
        return stage + " failed: " + Log.getStackTraceString(error);
    }
}
