package reward

import androidx.lifecycle.MutableLiveData

/** The store or reward channel that the user came back from; the trial guide offers its discount after "google_play". */
object RewardState {
    val rewardEvent = MutableLiveData<String>()
}
