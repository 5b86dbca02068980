package listener


/** A preview player callback. */
fun interface PlayerCompleteListener {
    fun onCompleted()
}
