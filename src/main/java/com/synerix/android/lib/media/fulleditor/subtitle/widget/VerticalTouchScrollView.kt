package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The vertical scroller of the decoration tracks; the track items hand it the touch events that
 * move vertically.
 */
class VerticalTouchScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs)
