package work

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** WorkManager's executor: a pool of at most [threads] background threads. */
class WorkExecutor(threads: Int) : Executor {

    private val count = AtomicInteger()

    private val pool: ExecutorService = Executors.newFixedThreadPool(threads, ThreadFactory { r ->
        Thread(r, "work-executor-${count.incrementAndGet()}")
    })

    override fun execute(command: Runnable) {
        pool.execute(command)
    }
}
