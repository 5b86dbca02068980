package callbacks

/** Told when a background wake-up counts. */
fun interface WakeListener {
    fun onWake()
}
