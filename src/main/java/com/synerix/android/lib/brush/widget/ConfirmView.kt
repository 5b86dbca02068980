package com.synerix.android.lib.brush.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** The brush's done button: a tap confirms that the drawing is finished. */
class ConfirmView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setOnSureClickListener(listener: View.OnClickListener) = setOnClickListener(listener)
}
