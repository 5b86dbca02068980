package logs

import core.FileLogWriter
import core.LogConstants
import java.io.File

/**
 * Hands the collected log files (the day files under [LogConstants.LOG_FILE_PATH]) to a bug
 * report, after the file log's pending lines are flushed. Runs on a thread of its own.
 */
class LogArchiver private constructor() {

    fun archive(callback: (Array<File>) -> Unit) {
        Thread {
            synchronized(FileLogWriter::class.java) {
                runCatching { FileLogWriter.writer?.flush() }
            }
            val files = File(LogConstants.LOG_FILE_PATH).listFiles { f -> f.isFile && f.length() > 0 }
            callback(files?.sortedBy { it.name }?.toTypedArray() ?: emptyArray())
        }.start()
    }

    object Holder {
        val instance = LogArchiver()
    }
}
