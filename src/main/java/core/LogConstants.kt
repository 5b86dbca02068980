package core

/**
 * Where the file log lives and the keys that switch it by remote config.
 */
object LogConstants {
    /** The app's cache dir on Android (java.io.tmpdir points there), so it needs no Context. */
    @JvmField
    val LOG_DIR: String = System.getProperty("java.io.tmpdir", ".") + "/log"

    @JvmField
    val LOG_FILE_PATH: String = "$LOG_DIR/vidma_log"

    const val REMOTE_LOG_PARAMS_KEY = "remote_log_params"

    const val WILL_UPLOAD_LOG_KEY = "will_upload_log"
}
