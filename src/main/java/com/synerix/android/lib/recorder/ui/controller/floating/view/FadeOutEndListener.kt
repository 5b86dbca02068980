/*
 * Ends the glance's fade-out. When the fade finishes untouched it calls onError; when a touch
 * cancelled it midway, it restores full opacity instead.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class FadeOutEndListener(private val snapshotView: SnapshotGlanceView) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (!snapshotView.dragging) {
            snapshotView.callback.onError()
        } else {
            snapshotView.ivScreenshot.alpha = 1f
        }
    }
}
