package app.save.exporter;

import wh.a_2;

/**
 * Log text that is only built when invoke is called.
 */
public final class MuxerFinishMessage implements a_2 {

	public final boolean success;

	public MuxerFinishMessage(boolean b) {
		success = b;
	}

	@Override
	public final Object invoke() {
		return "MuxerTask onFinish success:" + success;
	}
}
