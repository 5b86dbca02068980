package util

import core.LogConstants
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Zips the log files of a bug report into one attachment. */
object LogFiles {

    /** The zip of [files] (named after [email] when one is set), or null when there is none. */
    fun build(email: String?, files: Array<File>?): File? {
        if (files.isNullOrEmpty()) return null
        val name = if (email.isNullOrEmpty()) "log" else "log_" + email.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val zip = File(LogConstants.LOG_DIR, "$name.zip")
        zip.parentFile?.mkdirs()
        ZipOutputStream(zip.outputStream()).use { out ->
            for (file in files) {
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip
    }
}
