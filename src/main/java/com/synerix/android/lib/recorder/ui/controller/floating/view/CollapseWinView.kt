package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.synerix.android.lib.recorder.ui.controller.floating.base.BaseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin

/** The floating button: [getAnchorView] is the part that is dragged and tapped. */
@SuppressLint("ViewConstructor")
abstract class CollapseWinView(context: Context, @LayoutRes layoutRes: Int, win: FloatWin) :
    BaseWinView(context, layoutRes, win) {

    abstract fun getAnchorView(): View
}
