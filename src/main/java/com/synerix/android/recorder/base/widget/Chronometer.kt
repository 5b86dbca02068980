package com.synerix.android.recorder.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text view that shows the recording time; the floating window icon and the main screen
 * style it and set its text.
 */
open class Chronometer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
