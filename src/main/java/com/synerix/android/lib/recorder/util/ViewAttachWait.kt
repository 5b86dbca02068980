package com.synerix.android.lib.recorder.util

import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers an attach state listener on [view] and suspends until that listener resumes the
 * coroutine with its result.
 */
internal suspend fun awaitAttachStateChange(view: View): Boolean = suspendCancellableCoroutine { continuation ->
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            continuation.resume(true)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            continuation.resume(false)
        }
    }
    view.addOnAttachStateChangeListener(listener)
    continuation.invokeOnCancellation { view.removeOnAttachStateChangeListener(listener) }
}
