package listener

/** A preview player callback: a seek has completed, at seekParams.timestamps (ms). */
fun interface PlayerSeekListener {
    fun onSeekCompleted(seekParams: SeekParams)

    class SeekParams(val timestamps: Long)
}
