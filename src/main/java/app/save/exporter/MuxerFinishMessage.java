/*
 * Log text supplier for the muxer's finish result, built only when invoke is called.
 */
package app.save.exporter;

import kotlin.jvm.functions.Function0;

public final class MuxerFinishMessage implements Function0 {

	public final boolean success;

	public MuxerFinishMessage(boolean b) {
		success = b;
	}

	@Override
	public final Object invoke() {
		return "MuxerTask onFinish success:" + success;
	}
}
