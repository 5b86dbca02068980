package listener

import androidx.lifecycle.MutableLiveData

/**
 * Shared flag read by AppEvents.offsetCounter: while it holds true, the offset is added to the
 * count.
 */
object ItemClickListener {
    val enabledEvent = MutableLiveData<Boolean>()
}
