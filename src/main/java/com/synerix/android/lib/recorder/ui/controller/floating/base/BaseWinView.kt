package com.synerix.android.lib.recorder.ui.controller.floating.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IFloatView

/** The view of one floating window [win]: the layout [layoutRes] inflated into it. */
@SuppressLint("ViewConstructor")
abstract class BaseWinView(context: Context, @LayoutRes layoutRes: Int, val win: FloatWin) :
    FrameLayout(context), IFloatView {

    init {
        View.inflate(context, layoutRes, this)
    }

    override val view: View
        get() = this
}
