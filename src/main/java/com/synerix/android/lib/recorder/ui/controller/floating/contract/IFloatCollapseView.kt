package com.synerix.android.lib.recorder.ui.controller.floating.contract

/** A floating button that can shrink to its collapsed form and be scaled. */
interface IFloatCollapseView {
    fun setScale(scale: Float)

    fun setCollapsed(collapsed: Boolean, onEnd: Runnable?)
}
