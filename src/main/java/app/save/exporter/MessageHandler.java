/*
 * Handler bound to a worker's looper that passes every message it receives on that thread to the
 * worker's onMessage.
 */
package app.save.exporter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class MessageHandler extends Handler {

	public final MessageWorker worker;

	public MessageHandler(MessageWorker exportWorker, Looper looper) {
		super(looper);
		worker = exportWorker;
	}

	@Override
	public final void handleMessage(@NonNull Message message) {
		super.handleMessage(message);
		worker.onMessage(message);
	}
}
