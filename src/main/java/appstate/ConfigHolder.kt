package appstate

import androidx.lifecycle.LiveData

/** Switches that the ad and log code read. */
class ConfigHolder {

    val adFreeState: LiveData<Boolean>
        get() = AppState.adFreeState

    var adDisabled = false

    var logDisabled = false

    object Holder {
        val instance = ConfigHolder()
    }
}
