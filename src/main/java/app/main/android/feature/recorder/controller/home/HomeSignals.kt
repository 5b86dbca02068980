package app.main.android.feature.recorder.controller.home

import androidx.lifecycle.MutableLiveData

/** Tells the home screen that the recording notification sent the user there; null while nothing listens. */
object HomeSignals {
    @JvmField
    @Volatile
    var gotoHome: MutableLiveData<Boolean>? = null
}
