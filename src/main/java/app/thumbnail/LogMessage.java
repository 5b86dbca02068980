/*
 * Builds a log string on demand from an integer. Kind 0 reports an interval, kind 1 an unexpected
 * dequeueOutputBuffer result, and any other kind a ROM version code.
 */
package app.thumbnail;

import text.StringBuilders;

public final class LogMessage implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final int value;

    /**
     * Takes value before kind, the opposite of the field order.
     */
    public LogMessage(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return StringBuilders.concat("interval : ", value);
            }
            case 1: {
                return StringBuilders.concat("unexpected result from dequeueOutputBuffer: ", value);
            }
            default: {
                return StringBuilders.concat("this is a special MIUI rom version, its version code ", value);
            }
        }
    }
}
