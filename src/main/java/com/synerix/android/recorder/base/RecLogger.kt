package com.synerix.android.recorder.base

import android.util.Log
import appstate.ConfigHolder
import com.synerix.android.recorder.log.L

/**
 * 日志记录器
 */
object RecLogger {
  
  var memoryLogEnabled: Boolean = false

  val memoryLog = ArrayList<String>()

  /**
   * 开启文件日志
   */
  @Volatile
  var fileLogEnabled = false

  /**
   * Log.ASSERT (7) is above Log.ERROR (6), so nothing is logged until minLevel is lowered.
   */
  var minLevel = Log.ASSERT

  /**
   * v
   *
   * @param block 延迟消息
   */
  inline fun verbose(
    tag: String,
    block: () -> String
  ) {
    // The body is inlined, so block() runs only when the level passes.
    if (isLoggable(Log.VERBOSE)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.v(tag, msg)
      if (memoryLogEnabled) {
        android.support.v4.media.session.a.x(tag, msg, memoryLog)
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
  inline fun debug(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.DEBUG)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.d(tag, msg)
      if (memoryLogEnabled) {
        android.support.v4.media.session.a.x(tag, msg, memoryLog)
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
  inline fun info(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.INFO)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.i(tag, msg)
      if (memoryLogEnabled) {
        android.support.v4.media.session.a.x(tag, msg, memoryLog)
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
  inline fun warning(
    tag: String,
    block: () -> String
  ) {
    if (isLoggable(Log.WARN)) {
      val msg = "Thread[${Thread.currentThread().name}]: " + block()
      Log.w(tag, msg)
      if (memoryLogEnabled) {
        android.support.v4.media.session.a.x(tag, msg, memoryLog)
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
        android.support.v4.media.session.a.x(tag, msg, memoryLog)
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
  inline fun errorWithThrowable(
    tag: String,
    crossinline msg: () -> String, throwable: Throwable
  ) {
    if (isLoggable(Log.ERROR)) {
      val m = msg()
      Log.e(tag, m, throwable)
      if (memoryLogEnabled) {
        android.support.v4.media.session.a.x(tag, m, memoryLog)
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
  fun isLoggable(level: Int): Boolean {
    return level >= minLevel &&
        !ConfigHolder.Holder.instance.logDisabled
  }
}
