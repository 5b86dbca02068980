/*
 * Builds an error message from an exception only when invoked, with the form chosen by variant.
 * Variant 0 passes the exception and a prefixed builder to StringBuilders.withMessage. Variant 2
 * puts a fixed escaped-text prefix before the stack trace, and 1 and every other value return the
 * stack trace alone.
 */
package app.media.encode;

import text.StringBuilders;
import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class ErrorMessage implements Function0 {

    public final int variant;
    public final Exception exception;

    public ErrorMessage(int variant, Exception exception) {
        this.variant = variant;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return StringBuilders.withMessage(exception, new StringBuilder("method->reportInfo exception msg: "));
            case 1:
                return Log.getStackTraceString(exception);
            case 2:
                return "\u83b7\u53d6\u60ac\u6d6e\u7a97\u6743\u9650\u5931\u8d25, \u901a\u7528\u83b7\u53d6\u65b9\u6cd5\u5931\u8d25, "
                        + Log.getStackTraceString(exception);
            default:
                return Log.getStackTraceString(exception);
        }
    }
}
