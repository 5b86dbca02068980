/*
 * Supplies random numbers from the calling thread's own ThreadLocalRandom instead of one shared
 * generator, so threads do not contend.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import yh.a_2

/**
 * thread local random source
 */
class ThreadLocalRandomSource : a_2() {

    /**
     * The returned instance belongs to the current thread and should not be passed to another
     * thread.
     */
    override fun a(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * Bounds are half-open, so nextInt(3, 7) yields 3 to 6, and a from that is not below until
     * throws IllegalArgumentException.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
