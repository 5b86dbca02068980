/*
 * Routes any exception that escapes a worker's thread to that worker's onUncaughtException; the
 * thread argument is ignored.
 */
package app.save.exporter;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	public final MessageWorker  worker;

	public UncaughtHandler(MessageWorker messageHandler) {
		worker = messageHandler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		worker.onUncaughtException(throwable);
	}
}
