package com.synerix.android.lib.recorder.ui.controller.floating

import android.content.Context
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState
import permission.PermissionHelper

/**
 * Decides whether the floating window may show. The window's own views are not part of this
 * build; the controller keeps its state.
 */
object FloatingController {

    /** Set once the floating window has been set up with the application context. */
    var appContext: Context? = null

    fun isShowing(): Boolean = WindowState.current is ShowingWindowState

    /** It may show from idle, with an app context that holds the overlay permission. */
    fun canShow(state: WindowState): Boolean {
        val context = appContext ?: return false
        return state is IdleWindowState && PermissionHelper.canDrawOverlays(context)
    }

    /** Shows the floating window again where it may show (see canShow). */
    fun show(context: Context, animate: Boolean) {
        if (appContext == null) appContext = context.applicationContext
        if (canShow(WindowState.current)) ShowingWindowState.enter()
    }

    fun updateVisibility(context: Context, visible: Boolean) = if (visible) show(context, false) else hide()

    fun hide() {
        if (isShowing()) {
            WindowState.current = IdleWindowState(this)
        }
    }
}
