package recording

import androidx.lifecycle.MutableLiveData

/** What the recorder shows while it starts: the seconds left on the countdown. */
object RecorderManager {
    val countTime = MutableLiveData<Int>()
}
