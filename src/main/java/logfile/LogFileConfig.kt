package logfile

/** The log folder and the size in bytes past which a log file is started afresh. */
class LogFileConfig(val path: String, val maxFileSize: Long)
