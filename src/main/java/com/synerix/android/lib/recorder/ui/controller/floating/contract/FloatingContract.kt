package com.synerix.android.lib.recorder.ui.controller.floating.contract

import com.synerix.android.lib.facecam.FaceCamManager

/** The face-cam window as other screens see it. */
interface FloatingContract {
    fun dismiss()

    companion object {
        val instance: FloatingContract = object : FloatingContract {
            override fun dismiss() {
                FaceCamManager.instance?.stop()
            }
        }
    }
}
