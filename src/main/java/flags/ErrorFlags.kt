package flags

import androidx.lifecycle.MutableLiveData

/**
 * Error states that the recorder raises for the rest of the app to observe.
 */
object ErrorFlags {
    /** Set when writing a recording runs out of memory. */
    @JvmField
    val oom = MutableLiveData<Boolean>()
}
