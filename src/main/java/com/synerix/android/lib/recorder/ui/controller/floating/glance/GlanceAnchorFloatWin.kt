package com.synerix.android.lib.recorder.ui.controller.floating.glance

import app.listeners.DialogListener

/** The corner of a glance that its arrow points from. */
enum class GlanceAnchor { LeftTop, LeftBottom, RightTop, RightBottom }

/** A glance anchored beside the floating button. */
class GlanceAnchorFloatWin {
    /** Told when the glance is attached ([onCancel]), detached ([onDismiss]) and tapped ([onShow]). */
    interface Callback : DialogListener
}
