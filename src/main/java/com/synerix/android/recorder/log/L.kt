/*
 * Gates the app's file log behind a switch and sends each line to one of two sinks, picked by
 * logMode at the moment of writing. Every shorthand that takes a tag and message funnels into
 * write(level, tag, msg). The three switch methods all set the same flag, so enabling through any
 * of them turns on every logging path.
 */
package com.synerix.android.recorder.log

import android.util.Log
import core.FileLogWriter
import logadapter.PrettyLogger

/**
 * The file log: once [enableLog] switches it on, each line goes to the day's log file (mode
 * [LOG_MODE.OLD]) or through the pretty printer's adapters (mode [LOG_MODE.PRETTY]).
 */
object L {

    enum class LOG_MODE { OLD, PRETTY }

    @JvmField
    var logMode = LOG_MODE.OLD

    /**
     * Volatile so a switch flipped on one thread is seen by writers on other threads.
     */
    @Volatile
    private var on = false

    @JvmStatic
    val enabled: Boolean
        get() = on

    @JvmStatic
    fun enableLog(enable: Boolean) {
        on = enable
    }

    @JvmStatic
    fun setEnabled(enable: Boolean) = enableLog(enable)

    @JvmStatic
    fun f(enable: Boolean) = enableLog(enable)

    @JvmStatic
    fun write(level: Int, tag: String?, msg: String?) {
        // While the switch is off, lines are dropped before either sink is touched.
        if (!on) {
            return
        }
        when (logMode) {
            // Maps the android.util.Log level to its letter by offset from VERBOSE: WARN (5) gives
            // index 3, which is 'W', and a level outside 2..7 falls back to 'V'. A null tag or
            // message is written as the text null.
            LOG_MODE.OLD -> FileLogWriter.write("VDIWEA".getOrElse(level - 2) { 'V' }.toString(), "$tag", "$msg")
            LOG_MODE.PRETTY -> PrettyLogger.printer.log(level, "$tag", "$msg")
        }
    }

    @JvmStatic
    fun write(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun log(level: Int, tag: String?, msg: String?) = write(level, tag, msg)

    @JvmStatic
    fun record(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun logException(e: Throwable) = write(Log.ERROR, "L", Log.getStackTraceString(e))

    @JvmStatic
    fun v(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun verbose(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun g(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun h(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun append(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?) = write(Log.WARN, tag, msg)

    @JvmStatic
    fun warn(tag: String?, msg: String?) = write(Log.WARN, tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) = write(Log.ERROR, tag, msg)
}
