package runtime

import java.util.concurrent.Executors

/** Runs background tasks of the worker, each on a pooled thread at the priority it asks for. */
class TaskExecutor private constructor() {
    private val pool = Executors.newCachedThreadPool()

    fun execute(task: Runnable, priority: Int) {
        pool.execute {
            android.os.Process.setThreadPriority(priority)
            task.run()
        }
    }

    companion object {
        private val instance = TaskExecutor()

        @JvmStatic
        fun getInstance() = instance
    }
}
