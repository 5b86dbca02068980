package com.synerix.android.lib.recorder.ui.controller.floating.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IFloatView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The view of one floating window [win]: the layout [layoutRes] inflated into it, in the app's theme. */
@SuppressLint("ViewConstructor")
abstract class BaseWinView(context: Context, @LayoutRes layoutRes: Int, val win: FloatWin) :
    FrameLayout(ContextThemeWrapper(context, R.style.AppTheme)), IFloatView {

    init {
        View.inflate(getContext(), layoutRes, this)
    }

    override val view: View
        get() = this
}
