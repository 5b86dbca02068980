package app.media.listener

/** Told the new length of the editor's timeline, in ms, each time it changes. */
fun interface OnDurationChangeListener {
    fun onDurationChange(duration: Long)
}
