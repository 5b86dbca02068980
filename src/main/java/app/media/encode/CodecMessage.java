/*
 * Builds a log message from a name only when invoke is called, as a Kotlin Function0. Variants 0,
 * 1 and 2 pick fixed prefix or suffix forms, and any other value gives the shader error form.
 */
package app.media.encode;

import text.StringBuilders;


import kotlin.jvm.functions.Function0;

public final class CodecMessage implements Function0 {

    public final int variant;
    public final String name;

    public CodecMessage(String name, int variant) {
        this.variant = variant;
        this.name = name;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return StringBuilders.concat("exception codec name:", name);
            case 1:
                return StringBuilders.concat("MediaCodecNotSupportException:", name);
            case 2:
                return StringBuilders.concat(name, " finish");
            default: {
                return StringBuilders.concat("createShader: shader error info log: ", name);
            }
        }
    }
}
