/*
 * A Runnable unit of GL work. run sets state to 1, calls execute, then sets state to 2 and clears
 * running; GlProgram.release calls onCancel on tasks still queued.
 */
package render.gl;

import android.content.Context;

public abstract class GlTask implements Runnable {
    public Context context;
    public volatile boolean running;
    public volatile int state;

    public abstract void execute();

    public abstract void onStart();

    public GlTask(Context context) {
        this.context = context;
    }

    public void onCancel() {
    }

    @Override
    public final void run() {
        this.state = 1;
        execute();
        this.state = 2;
        this.running = false;
    }
}
