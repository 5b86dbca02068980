package status

import androidx.lifecycle.MutableLiveData

/** What the result screens hear of the recorder beyond its save result. */
object RecordStatus {
    /** True asks the open result screen to close (a new recording starts). */
    val glanceEvent = MutableLiveData<Boolean?>()

    /** The last recording stopped because the storage was full. */
    val noSpace = MutableLiveData(false)
}
