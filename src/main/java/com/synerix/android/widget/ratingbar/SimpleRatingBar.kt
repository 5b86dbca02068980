package com.synerix.android.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/** The star bar of the rating dialog: five whole stars. */
class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatRatingBar(context, attrs) {

    init {
        numStars = 5
        stepSize = 1f
    }
}
