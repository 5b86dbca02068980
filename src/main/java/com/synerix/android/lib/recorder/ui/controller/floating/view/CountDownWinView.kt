/*
 * Shows the countdown digits in the CountdownWin window. A tap anywhere on the view closes the
 * countdown and dispatches SkipCountDown to the recorder.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.controller.floating.base.BaseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The countdown window: the seconds before the recording starts; a tap starts it at once. */
@SuppressLint("ViewConstructor")
class CountDownWinView(context: Context) : BaseWinView(context, R.layout.count_down_win_view, FloatWin.CountdownWin) {

    /**
     * findViewById returns null if the layout has no countDownView, and the !! then throws while
     * the view is being built.
     */
    val numberView: CountDownNumberView = findViewById(R.id.countDownView)!!

    init {
        // The factory makes the switcher's text views and is given 96f and white for them.
        numberView.setFactory(CountDownViewFactory(numberView, 96f, Color.WHITE))
        setOnClickListener {
            // The countdown window is dismissed first, and only then is SkipCountDown dispatched,
            // with "popup" and null as its other arguments.
            FloatManager.dismissCountDown()
            RecordController.dispatch(ControlEvent.SkipCountDown, "popup", null)
        }
    }
}
