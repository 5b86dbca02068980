package logupload

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs log uploads one after another on their own thread. */
class LogUploader private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "log-uploader") }

    fun submit(task: Runnable) {
        executor.execute(task)
    }

    object Holder {
        @JvmField
        val INSTANCE = LogUploader()
    }
}
