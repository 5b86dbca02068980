package com.synerix.android.lib.facecam

import androidx.lifecycle.MutableLiveData
import com.synerix.android.recorder.base.app.CAMERASTATE

/** The face cam's state, which the open window follows. */
object FaceCamEvent {
    val stateEvent = MutableLiveData<CAMERASTATE>()
}
