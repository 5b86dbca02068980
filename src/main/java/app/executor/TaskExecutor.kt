package app.executor

/** Runs tasks off the caller's thread. */
interface TaskExecutor {
    fun post(runnable: Runnable)
}
