package listener


/** A preview player callback. */
fun interface PlayerStateListener {
    fun onStateChanged(state: Int)
}
