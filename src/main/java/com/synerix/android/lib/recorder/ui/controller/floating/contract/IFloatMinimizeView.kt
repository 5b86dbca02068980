package com.synerix.android.lib.recorder.ui.controller.floating.contract

/** A floating button's minimize view (the recording time beside it). */
interface IFloatMinimizeView {
    fun hide()

    fun setVisible(onEnd: Runnable?)
}
