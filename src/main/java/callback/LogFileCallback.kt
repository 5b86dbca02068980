package callback

import java.io.File

/** Deletes the log files last written more than [keepDays] days ago. */
class LogFileCallback(private val keepDays: Int) {

    fun onInit(dir: File) {
        val oldest = System.currentTimeMillis() - keepDays * 86400000L
        dir.listFiles()?.forEach {
            if (it.isFile && it.lastModified() < oldest) {
                it.delete()
            }
        }
    }
}
