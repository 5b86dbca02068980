package reward

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList

/** The store or reward channel that the user came back from; the trial guide offers its discount after "google_play". */
object RewardState {
    val rewardEvent = MutableLiveData<String>()

    /** The floating button's icons, listening for a change of the icon that the user chose. */
    val entryIconEvents = IconListeners()

    class IconListeners {
        private val listeners = CopyOnWriteArrayList<() -> Unit>()

        fun addListener(listener: () -> Unit) {
            listeners.add(listener)
        }

        fun removeListener(listener: () -> Unit) {
            listeners.remove(listener)
        }
    }
}
