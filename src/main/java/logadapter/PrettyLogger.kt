package logadapter

import java.util.concurrent.CopyOnWriteArrayList

/** Sends each message to every adapter that the Application added. */
object PrettyLogger {

    @JvmField
    val printer = Printer()

    class Printer {
        val adapters = CopyOnWriteArrayList<PrettyLogAdapter>()

        fun log(priority: Int, tag: String, message: String) {
            adapters.forEach { it.log(priority, tag, message) }
        }
    }
}
