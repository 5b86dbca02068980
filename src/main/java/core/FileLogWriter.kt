/*
 * Appends timestamped lines to a shared writer under a class lock and drops the writer on the
 * first write failure.
 */
package core

import java.io.BufferedWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines to the day's log file that the Application opens into [writer].
 */
object FileLogWriter {

    @JvmField
    @Volatile
    var enabled = true

    @JvmField
    @Volatile
    var writer: BufferedWriter? = null

    /**
     * SimpleDateFormat is not thread-safe, so it is used only inside the lock.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @JvmStatic
    fun write(level: String, tag: String, msg: String) {
        // This is checked outside the lock, so a disabled log takes no lock.
        if (!enabled) {
            return
        }
        synchronized(FileLogWriter::class.java) {
            val out = writer ?: return
            try {
                out.write("${timeFormat.format(Date())} $level/$tag: $msg")
                out.newLine()
                out.flush()
            } catch (e: IOException) {
                // Later writes return early until a new writer is set.
                writer = null
            }
        }
    }
}
