package com.synerix.android.recorder.base

import android.util.Log
import appstate.ConfigHolder
import com.synerix.android.recorder.log.L
import text.StringBuilders

/**
 * 日志记录器
 */
object RecLogger {
  
  @JvmField
  @Volatile
  var memoryLogEnabled: Boolean = false

  @JvmField
  val memoryLog = ArrayList<Any>()

  /**
   * 开启文件日志
   */
  @JvmField
  @Volatile
  var fileLogEnabled = false

  /**
   * Log.ASSERT (7) is above Log.ERROR (6), so nothing is logged until minLevel is lowered.
   */
  @JvmField
  var minLevel = Log.ASSERT

  /**
   * v
   *
   * @param block 延迟消息
   */
  @JvmStatic
  inline fun verbose(
    tag: String,
    block: () -> String
  ) {
    // The body is inlined, so block() runs only when the level passes.
    if (isLoggable(Log.VERBOSE)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.v(tag, msg)
      if (memoryLogEnabled) {
        appendLog(tag, msg, memoryLog)
      }
      if (fileLogEnabled) {
        L.verbose(tag, msg)
      }
    }
  }

  /**
   * d
   *
   * @param block 延迟消息
   */
  @JvmStatic
  inline fun debug(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.DEBUG)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.d(tag, msg)
      if (memoryLogEnabled) {
        appendLog(tag, msg, memoryLog)
      }
      if (fileLogEnabled) {
        L.debug(tag, msg)
      }
    }
  }

  /**
   * i
   *
   * @param block 延迟消息
   */
  @JvmStatic
  inline fun info(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.INFO)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.i(tag, msg)
      if (memoryLogEnabled) {
        appendLog(tag, msg, memoryLog)
      }
      if (fileLogEnabled) {
        L.info(tag, msg)
      }
    }
  }

  /**
   * w
   *
   * @param block 延迟消息
   */
  @JvmStatic
  inline fun warning(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.WARN)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.w(tag, msg)
      if (memoryLogEnabled) {
        appendLog(tag, msg, memoryLog)
      }
      if (fileLogEnabled) {
        L.warn(tag, msg)
      }
    }
  }

  /**
   * e
   *
   * @param block 延迟消息
   */
  @JvmStatic
  inline fun error(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.ERROR)) {
      // Unlike the other levels, error messages carry no thread prefix. The file write also
      // requires L.enabled.
      val msg = block()
      Log.e(tag, msg)
      if (memoryLogEnabled) {
        appendLog(tag, msg, memoryLog)
      }
      if (fileLogEnabled && L.enabled) {
        L.write(4, tag, msg)
      }
    }
  }

  /**
   * e With Throwable
   *
   * @param msg 延迟消息
   */
  @JvmStatic
  inline fun errorWithThrowable(
    tag: String,
    crossinline msg: () -> String, throwable: Throwable
  ) {
    if (isLoggable(Log.ERROR)) {
      val m = msg()
      Log.e(tag, m, throwable)
      if (memoryLogEnabled) {
        appendLog(tag, m, memoryLog)
      }
      if (fileLogEnabled) {
        // msg() runs a second time here, so with file logging on the lambda is evaluated twice.
        val fileMsg = msg()
        if (L.enabled) {
          L.write(4, tag, fileMsg)
        }
      }
    }
  }

  /**
   * logDisabled turns off every level, whatever minLevel is.
   */
  @JvmStatic
  fun isLoggable(level: Int): Boolean {
    StringBuilders.onLevelChecked(level)
    return level >= minLevel &&
        !ConfigHolder.Holder.instance.logDisabled
  }

  // The other names under which callers read the switches and the in-memory list above.
  var enabled by this::fileLogEnabled
  var logLevel by this::minLevel
  var bufferEnabled by this::memoryLogEnabled
  var cacheEnabled by this::memoryLogEnabled
  var cacheLog by this::memoryLogEnabled
  var cacheLogEnabled by this::memoryLogEnabled
  var cacheLogs by this::memoryLogEnabled
  var collectEnabled by this::memoryLogEnabled
  var collectLogs by this::memoryLogEnabled
  var consoleEnabled by this::memoryLogEnabled
  var consoleLogEnabled by this::memoryLogEnabled
  val isCacheEnabled by this::memoryLogEnabled
  val isCollecting by this::memoryLogEnabled
  val isForwarding by this::memoryLogEnabled
  var keepInMemory by this::memoryLogEnabled
  var logBufferEnabled by this::memoryLogEnabled
  var logToFile by this::memoryLogEnabled
  var logToMemory by this::memoryLogEnabled
  var printLog by this::memoryLogEnabled
  var recordEnabled by this::memoryLogEnabled
  var recordLogs by this::memoryLogEnabled
  var recordMemLog by this::memoryLogEnabled
  var saveLogs by this::memoryLogEnabled
  var writeLogEnabled by this::memoryLogEnabled
  var dispatchEnabled by this::fileLogEnabled
  var extraLogEnabled by this::fileLogEnabled
  var fileEnabled by this::fileLogEnabled
  var forwardEnabled by this::fileLogEnabled
  var forwardLogs by this::fileLogEnabled
  var forwardToL by this::fileLogEnabled
  val isCollectEnabled by this::fileLogEnabled
  val isFileLogEnabled by this::fileLogEnabled
  val isRecorderLogEnabled by this::fileLogEnabled
  val isRecording by this::fileLogEnabled
  val isWritingLog by this::fileLogEnabled
  var logCenterEnabled by this::fileLogEnabled
  var logEnabled by this::fileLogEnabled
  var logToL by this::fileLogEnabled
  var logcatEnabled by this::fileLogEnabled
  var loggerEnabled by this::fileLogEnabled
  var persistLogEnabled by this::fileLogEnabled
  var persistLogs by this::fileLogEnabled
  var printEnabled by this::fileLogEnabled
  var printLogs by this::fileLogEnabled
  var reportLogEnabled by this::fileLogEnabled
  var uploadEnabled by this::fileLogEnabled
  var writeEnabled by this::fileLogEnabled
  var writeLog by this::fileLogEnabled
  var writeLogFile by this::fileLogEnabled
  var writeLogs by this::fileLogEnabled
  var writeToFile by this::fileLogEnabled
  var xLogEnabled by this::fileLogEnabled
  val buffer get() = memoryLog
  val cache get() = memoryLog
  val cachedLogs get() = memoryLog
  val collectedLogs get() = memoryLog
  val consoleLogs get() = memoryLog
  val consoleSink get() = memoryLog
  val consoleTargets get() = memoryLog
  val dispatchTargets get() = memoryLog
  val dispatcher get() = memoryLog
  val fileLogSink get() = memoryLog
  val fileLogger get() = memoryLog
  val fileLogs get() = memoryLog
  val logBuffer get() = memoryLog
  val logCache get() = memoryLog
  val logCollector get() = memoryLog
  val logDir get() = memoryLog
  val logFileTarget get() = memoryLog
  val logList get() = memoryLog
  val logListeners get() = memoryLog
  val logRecords get() = memoryLog
  val logSink get() = memoryLog
  val logcatConfig get() = memoryLog
  val logs get() = memoryLog
  val memLogs get() = memoryLog
  val memoryLogBuffer get() = memoryLog
  val memoryLogs get() = memoryLog
  val printers get() = memoryLog
  val records get() = memoryLog
  val xLogAppender get() = memoryLog

  @JvmStatic
  fun allow(level: Int) = isLoggable(level)

  @JvmStatic
  fun isEnabled(level: Int) = isLoggable(level)

  /** Appends one (tag, message) pair to an in-memory log list (some callers add a ready line). */
  @JvmStatic
  fun appendLog(tag: String?, msg: String?, list: MutableList<Any>) {
    synchronized(list) {
      list.add(Pair(tag, msg))
    }
  }

  // The other names under which callers append to an in-memory list.
  @JvmStatic fun append(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)
  @JvmStatic fun record(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)
  @JvmStatic fun collect(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)
  @JvmStatic fun print(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)
  @JvmStatic fun dispatch(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)
  @JvmStatic fun write(tag: String?, msg: String?, list: MutableList<Any>) = appendLog(tag, msg, list)

  /**
   * Logs the message of [block] at [level] to logcat, the in-memory list and the file log, as
   * the inline functions above do.
   */
  @JvmStatic
  fun logAt(level: Int, tag: String, block: () -> String, throwable: Throwable? = null) {
    if (!isLoggable(level)) {
      return
    }
    val msg = "Thread[${Thread.currentThread().name}]: " + block()
    if (throwable != null) {
      Log.println(level, tag, msg + "\n" + Log.getStackTraceString(throwable))
    } else {
      Log.println(level, tag, msg)
    }
    if (memoryLogEnabled) {
      appendLog(tag, msg, memoryLog)
    }
    if (fileLogEnabled) {
      L.write(level, tag, msg)
    }
  }

  /** Logs a message that is already built, as [logAt] does. */
  @JvmStatic
  fun log(tag: String, msg: String) = logAt(Log.DEBUG, tag, { msg })

  @JvmStatic
  fun writeLog(tag: String, msg: String) = logAt(Log.DEBUG, tag, { msg })

  @JvmStatic
  fun info(tag: String, msg: String) = logAt(Log.INFO, tag, { msg })

  @JvmStatic
  fun logInfo(tag: String, msg: String) = logAt(Log.INFO, tag, { msg })

  @JvmStatic
  fun v(tag: String, block: () -> String) = logAt(Log.VERBOSE, tag, block)

  @JvmStatic
  fun logLazy(tag: String, block: () -> String) = logAt(Log.VERBOSE, tag, block)

  @JvmStatic
  fun d(tag: String, block: () -> String) = logAt(Log.DEBUG, tag, block)

  @JvmStatic
  fun log(tag: String, block: () -> String) = logAt(Log.DEBUG, tag, block)

  @JvmStatic
  fun f(tag: String, block: () -> String) = logAt(Log.INFO, tag, block)

  @JvmStatic
  fun infoLazy(tag: String, block: () -> String) = logAt(Log.INFO, tag, block)

  @JvmStatic
  fun warn(tag: String, block: () -> String) = logAt(Log.WARN, tag, block)

  @JvmStatic
  fun e(tag: String, block: () -> String) = logAt(Log.ERROR, tag, block)

  @JvmStatic
  fun e(tag: String, block: () -> String, throwable: Throwable?) = logAt(Log.ERROR, tag, block, throwable)

  @JvmStatic
  fun g(tag: String, block: () -> String) = logAt(Log.ERROR, tag, block)

  @JvmStatic
  fun c(tag: String, block: () -> String, throwable: Throwable?) = logAt(Log.ERROR, tag, block, throwable)

  @JvmStatic
  fun loge(tag: String, block: () -> String) = logAt(Log.ERROR, tag, block)

  @JvmStatic
  fun logError(tag: String, block: () -> String) = logAt(Log.ERROR, tag, block)

  @JvmStatic
  fun logError(tag: String, block: () -> String, throwable: Throwable?) = logAt(Log.ERROR, tag, block, throwable)

  @JvmStatic
  fun error(tag: String, block: () -> String, throwable: Throwable?) = logAt(Log.ERROR, tag, block, throwable)
}
