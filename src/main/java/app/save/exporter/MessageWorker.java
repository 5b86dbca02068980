/*
 * Runs a named HandlerThread and sends messages to it; postMessage queues them, the handler hands
 * each to onMessage on that thread in send order, and uncaught exceptions there reach
 * onUncaughtException.
 */
package app.save.exporter;

import android.os.HandlerThread;
import android.os.Message;

import app.media.EncoderLogMessage;
import com.synerix.android.recorder.base.RecLogger;

public class MessageWorker {
	public final MessageHandler handler;
	public final HandlerThread thread;

	public MessageWorker(String name) {
		thread = new HandlerThread(name);
		thread.start();
		thread.setUncaughtExceptionHandler(new UncaughtHandler(this));
		// getLooper waits until the started thread has its looper, so the thread must start before
		// the handler is built.
		handler = new MessageHandler(this, thread.getLooper());
		RecLogger.verbose(name, new EncoderLogMessage(11));
	}

	public void onMessage(Message message) {
		throw null;
	}

	public final void postMessage(int what, Object obj) {
		Message localMessage = Message.obtain();
		localMessage.what = what;
		if (obj != null) {
			localMessage.obj = obj;
		}
		handler.sendMessage(localMessage);
	}

	public void onUncaughtException(Throwable throwable) {
		throwable.printStackTrace();
		RecLogger.error("UncaughtException", () -> String.valueOf(throwable.getMessage()));
	}
}
