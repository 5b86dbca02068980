package com.synerix.android.lib.brush

import androidx.lifecycle.Observer
import com.synerix.android.lib.facecam.FaceCamService
import com.synerix.android.recorder.base.app.CAMERASTATE

/** Closes the face-cam window of [service] when the face cam is stopped; [from] names the owner. */
class FaceCamEventObserver(private val service: FaceCamService, private val from: Int) : Observer<CAMERASTATE> {
    override fun onChanged(value: CAMERASTATE) {
        if (value == CAMERASTATE.STOP) {
            service.closeFaceCam()
        }
    }
}
