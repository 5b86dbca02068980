package logformat

import logstrategy.LogcatStrategy

/** Frames each message with its thread name before handing it to the strategy. */
class PrettyFormat(builder: Builder) {

    private val strategy: LogcatStrategy = builder.logStrategy ?: LogcatStrategy()

    fun log(priority: Int, tag: String, message: String) {
        strategy.log(priority, tag, "┌ Thread: ${Thread.currentThread().name}\n│ $message\n└")
    }

    class Builder {
        var logStrategy: LogcatStrategy? = null
    }
}
