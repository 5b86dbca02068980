package common

/**
 * Bitrates (bit/s) for a standard short side at 30 fps, by quality: low (LQ), x (SQ), s (HQ) and
 * exc (EQ), with the cap (max) that a higher frame rate may reach. Each is the quality factor of
 * VideoQualityMode (0.1, 0.2, 0.28, 0.5) times the pixels of a 16:9 frame times 30 frames,
 * rounded down to 1000; max is 1.5 times exc.
 */
class StandardBitratePair(val low: Int, val x: Int, val s: Int, val exc: Int, val max: Int)

private fun pairFor(shortSide: Int): StandardBitratePair {
    val pixelsPerSecond = shortSide.toLong() * (shortSide * 16 / 9) * 30
    fun rate(factor: Double) = (pixelsPerSecond * factor).toInt() / 1000 * 1000
    return StandardBitratePair(rate(0.1), rate(0.2), rate(0.28), rate(0.5), rate(0.75))
}

val STANDARD_BASE_BITRATE_PAIR_240 = pairFor(240)
val STANDARD_BASE_BITRATE_PAIR_360 = pairFor(360)
val STANDARD_BASE_BITRATE_PAIR_480 = pairFor(480)
val STANDARD_BASE_BITRATE_PAIR_540 = pairFor(540)
val STANDARD_BASE_BITRATE_PAIR_720 = pairFor(720)
val STANDARD_BASE_BITRATE_PAIR_1080 = pairFor(1080)
val STANDARD_BASE_BITRATE_PAIR_1440 = pairFor(1440)
