package tracking

/** The time of the last wake-up of each source, such as "worker-provider". */
class WakeTracker private constructor() {
    val lastWake = HashMap<String, Long>()

    @Synchronized
    fun record(tag: String) {
        lastWake[tag] = System.currentTimeMillis()
    }

    companion object {
        private val instance = WakeTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
