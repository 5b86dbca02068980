package text

import android.util.Log

/**
 * Builds log lines. The log-line forms take the parts of the message and then the tag: they join
 * the parts, print the line to logcat at the level that the caller has just checked with
 * RecLogger.isLoggable, and return it for the in-memory and file logs.
 */
object StringBuilders {

    private val checkedLevel = ThreadLocal<Int>()

    /** RecLogger.isLoggable records here the level that this thread checks. */
    @JvmStatic
    fun onLevelChecked(level: Int) = checkedLevel.set(level)

    @JvmStatic
    fun buildLogLine(a: Any?, b: Any?, c: Any?, tag: String?): String = line(tag, a, b, c)

    @JvmStatic
    fun buildLogLine(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?): String = line(tag, a, b, c, d)

    private fun line(tag: String?, vararg parts: Any?): String {
        val msg = parts.joinToString("")
        Log.println(checkedLevel.get() ?: Log.DEBUG, tag ?: "", msg)
        return msg
    }

    // The other names under which callers build a log line.
    @JvmStatic fun buildMessage(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun buildMessage(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun buildMessageWithDetail(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun buildShortLogLine(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun concat(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun concat(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun format(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun join(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun join(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun threadLine(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun threadMessage(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun threadMessage(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun build(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)
    @JvmStatic fun build(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun infoDetail(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun warnDetail(a: Any?, b: Any?, c: Any?, d: Any?, tag: String?) = buildLogLine(a, b, c, d, tag)
    @JvmStatic fun warnMessage(a: Any?, b: Any?, c: Any?, tag: String?) = buildLogLine(a, b, c, tag)

    /** Plain joins, with no tag. */
    @JvmStatic
    fun concat(a: Any?, b: Any?): String = "$a$b"

    @JvmStatic
    fun join(a: Any?, b: Any?, c: Any?): String = "$a$b$c"

    @JvmStatic
    fun stringWithInt(s: String?, n: Int): String = "$s$n"

    @JvmStatic
    fun intWithSuffix(n: Int, s: String?): String = "$n$s"

    /** Appends two more parts to a started builder and returns the text. */
    @JvmStatic
    fun build(sb: StringBuilder, a: Any?, b: Any?): String = sb.append(a).append(b).toString()

    @JvmStatic
    fun appendTail(sb: StringBuilder, a: Any?, b: Any?): String = build(sb, a, b)

    @JvmStatic
    fun builder(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)
}
