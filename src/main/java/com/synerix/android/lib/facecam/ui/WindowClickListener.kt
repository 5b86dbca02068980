package com.synerix.android.lib.facecam.ui

import android.view.View

/** The face-cam window's switch-camera button ([action] 0): hands the tap to its listener. */
class WindowClickListener(
    private val action: Int,
    private val floatWindow: FaceCamFloatWindow,
    private val view: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 0) {
            floatWindow.switchCameraListener?.onClick(view)
        }
    }
}
