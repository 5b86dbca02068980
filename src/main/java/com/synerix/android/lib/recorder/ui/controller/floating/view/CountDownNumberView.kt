package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher

/** The countdown digits before recording starts; CountDownViewFactory makes its text views. */
open class CountDownNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextSwitcher(context, attrs)
