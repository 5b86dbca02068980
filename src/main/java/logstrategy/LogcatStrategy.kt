package logstrategy

import android.util.Log

/** Prints formatted log text to logcat. */
class LogcatStrategy {
    fun log(priority: Int, tag: String, message: String) {
        Log.println(priority, tag, message)
    }
}
