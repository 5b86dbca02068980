package com.synerix.android.screen.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The image buttons of the main screen's tool row (left tool, face cam, right tool). */
open class ScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
