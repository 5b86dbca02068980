/*
 * Finishes the shrink animation that SnapshotGlanceView.onGlobalLayout starts, leaving the view in
 * the same state as the low-memory path there: a rounded background, CENTER_INSIDE scaling,
 * onLoading reported, touches handled and the fade-out scheduled three seconds later.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

import androidx.core.content.ContextCompat

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

internal class ShrinkEndListener(private val snapshotView: SnapshotGlanceView) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Skipped after detach, because the shrink also ends here when it is cancelled.
        if (snapshotView.isAttachedToWindow) {
            snapshotView.ivScreenshot.scaleType = ImageView.ScaleType.CENTER_INSIDE
            snapshotView.ivScreenshot.background =
                ContextCompat.getDrawable(snapshotView.context, R.drawable.glance_rounded_white)
            snapshotView.callback.onLoading()
            snapshotView.setOnTouchListener(snapshotView.touchListener)
            snapshotView.mainHandler.postDelayed(snapshotView.hideRunnable, 3_000L)
        }
    }
}
