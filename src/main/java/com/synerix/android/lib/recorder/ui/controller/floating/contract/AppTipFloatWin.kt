package com.synerix.android.lib.recorder.ui.controller.floating.contract

import android.view.Gravity
import android.view.WindowManager.LayoutParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.lib.recorder.ui.controller.floating.view.TipWinView
import com.synerix.android.lib.recorder.util.obtainWindowManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The tip window at the bottom of the screen: a line of text that goes away after the time it is given. */
class AppTipFloatWin : FloatWinFixed(overlayParams(LayoutParams.FLAG_NOT_TOUCHABLE, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)) {

    private val scope = MainScope()
    private var job: Job? = null

    fun showTip(tip: String, timeMillis: Long) {
        val tipView = controller as? TipWinView ?: TipWinView(context).also { controller = it }
        tipView.setTip(tip)
        runCatching {
            if (tipView.parent == null) context.obtainWindowManager().addView(tipView, params.layoutParams)
        }.onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
        job?.cancel()
        job = scope.launch { showTipAfter(timeMillis) }
    }

    fun dismiss() {
        val tipView = view ?: return
        if (tipView.parent != null) context.obtainWindowManager().removeView(tipView)
    }

    suspend fun showTipAfter(timeMillis: Long) {
        // Dismisses the tip after timeMillis. A cancel during the wait leaves it shown.
        delay(timeMillis)
        RecorderSettings.appTip.dismiss()
    }
}

/** The recorder's floating windows that live as long as the app. */
object RecorderSettings {
    val appTip = AppTipFloatWin()
}
