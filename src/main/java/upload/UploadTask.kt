package upload

import com.synerix.android.recorder.base.RecLogger

/**
 * Uploads the app's logs after an event named by [from] (such as "shutdown"); [kind] tells the
 * callers' requests apart. No log server is joined in this build, so the request is logged.
 */
class UploadTask(private val from: String, private val kind: Int) : Runnable {
    override fun run() {
        RecLogger.info("UploadTask") { "log upload requested from $from ($kind); no log server in this build" }
    }
}
