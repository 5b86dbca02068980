package com.synerix.android.lib.recorder.util

import android.view.View
import androidx.window.layout.n_2
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers an attach state listener on [view] and suspends until that listener resumes the
 * coroutine with its result.
 */
internal suspend fun awaitAttachStateChange(view: View): Boolean = suspendCancellableCoroutine { continuation ->
    view.addOnAttachStateChangeListener(n_2(view, continuation))
}
