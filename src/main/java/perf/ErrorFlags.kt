package perf

/** Device and last-run facts that the app sets at start and reads later. */
object ErrorFlags {
    /** An xxhdpi screen with more than 4200 MiB of RAM. */
    @Volatile
    var isHighPerformance = false

    /** Pictures decode as ARGB_8888 on such a device, else as RGB_565 (the image screen's Glide loads). */
    val preferArgb8888 get() = isHighPerformance

    /** The last run ended in a crash, native crash or ANR within the last two hours. */
    @Volatile
    var recentlyCrashed = false
}
