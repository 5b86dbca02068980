package decoding

/** The lock and running index of WeakIniter's string table reads. */
object DecodeState {
    @JvmField
    val lock = Any()

    @JvmField
    var index = 0
}
