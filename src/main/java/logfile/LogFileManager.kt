package logfile

import callback.LogFileCallback
import java.io.File

/**
 * Keeps the log folder: drops old files at start and empties a file grown past the size limit.
 */
class LogFileManager private constructor() {

    var config: LogFileConfig? = null
        private set

    fun init(config: LogFileConfig, callback: LogFileCallback) {
        this.config = config
        val dir = File(config.path)
        dir.mkdirs()
        callback.onInit(dir)
        dir.listFiles()?.forEach {
            if (it.isFile && it.length() > config.maxFileSize) {
                it.writeText("")
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = LogFileManager()
    }
}
