/*
 * Function0 that builds an encoder error message from an exception only when invoked. Variant 0
 * labels an encoder initialization error and variant 1 an audio encoding error.
 */
package app.media.encode;

import text.StringBuilders;
import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class ExceptionMessage implements Function0 {

    public final int variant;
    public final Exception exception;

    public ExceptionMessage(int variant, Exception exception) {
        this.variant = variant;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 pass the exception and a prefixed builder to withMessage. Every other value
        // returns the full stack trace.
        switch (variant) {
            case 0:
                return StringBuilders.withMessage(exception, new StringBuilder("initEncoder on error:"));
            case 1:
                return StringBuilders.withMessage(exception, new StringBuilder("audio encode error:"));
            // Cases 2, 3 and 4 give the same result as the default branch.
            case 2:
                return Log.getStackTraceString(exception);
            case 3:
                return Log.getStackTraceString(exception);
            case 4:
                return Log.getStackTraceString(exception);
            default:
                return Log.getStackTraceString(exception);
        }
    }
}
