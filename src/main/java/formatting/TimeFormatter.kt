package formatting

import java.util.Locale

/** Play times as "mm:ss" (minutes do not roll into hours), e.g. 65,000 ms gives "01:05". */
object TimeFormatter {
    fun format(timeMillis: Long): String {
        val seconds = timeMillis / 1000
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
    }

    fun format(timeMillis: Int): String = format(timeMillis.toLong())
}
