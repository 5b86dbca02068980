package source

/** The view that shows the playback position. */
fun interface ProgressBinder {
    fun onProgress(position: Long)
}
