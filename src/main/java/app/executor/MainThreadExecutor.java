/*
 * Offers two executors. post() runs each runnable through a SerialExecutor wrapped around the
 * supplied ExecutorService, so tasks run one at a time in submission order. mainExecutor forwards
 * each command to a Handler on the main looper.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class MainThreadExecutor implements TaskExecutor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PostExecutor mainExecutor = new PostExecutor();
    public final SerialExecutor serialExecutor;

    public MainThreadExecutor(@NonNull ExecutorService executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override // app.executor.TaskExecutor
    public final void post(Runnable runnable) {
        // The runnable runs on a thread of the wrapped ExecutorService, not on the main thread,
        // and only after every earlier posted task has finished.
        this.serialExecutor.execute(runnable);
    }

    public final class PostExecutor implements Executor {
        @Override // java.util.concurrent.Executor
        public final void execute(@NonNull Runnable command) {
            MainThreadExecutor.this.mainHandler.post(command);
        }
    }
}
