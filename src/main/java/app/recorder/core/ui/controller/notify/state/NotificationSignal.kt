package app.recorder.core.ui.controller.notify.state

import androidx.lifecycle.MutableLiveData

/** Tells a screen showing the saved video that a notification button acted on it; null while nothing listens. */
object NotificationSignal {
    @Volatile
    var videoActionTaken: MutableLiveData<Boolean>? = null
}
