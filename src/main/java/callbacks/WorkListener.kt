package callbacks

/** Told each time the background worker runs. */
fun interface WorkListener {
    fun onWork()
}
