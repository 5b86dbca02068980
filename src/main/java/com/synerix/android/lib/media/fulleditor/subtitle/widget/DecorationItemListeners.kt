package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.view.View

/** Told when a decoration's handle starts and stops being dragged (the board holds the track still). */
interface DecorationViewDragCallback {
    fun onDragStart(view: BaseDecorationItemView<*>)

    fun onDragEnd(view: BaseDecorationItemView<*>)
}

/** A decoration's middle gaining or losing focus shows or hides its handles. */
class FocusChangeListener(private val item: BaseDecorationItemView<*>) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) = item.updateFocusState()
}

/** The touches on a decoration's middle go on to the view itself: a tap there is its click. */
internal fun decorationCenterViewTouchEvent(item: BaseDecorationItemView<*>) = View.OnTouchListener { _, _ -> false }
