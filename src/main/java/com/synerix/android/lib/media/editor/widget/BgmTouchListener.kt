/*
 * Lets touches near the music seek bar drive that seek bar, for a VideoBGMView in mode 0 or a
 * FullVideoBGMView in mode 1. Any other mode hands the event to
 * SnapshotGlanceView.handleSnapshotTouch. An ACTION_DOWN within the band around the bar is moved
 * onto the bar's vertical centre and claims the gesture through isMusicSeekTouching. Further
 * events of that gesture go to the seek bar as they arrive. Each new ACTION_DOWN resets the claim
 * first.
 */
package com.synerix.android.lib.media.editor.widget

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView
import com.synerix.android.lib.recorder.ui.controller.floating.view.SnapshotGlanceView
import utils.DimenUtils

class BgmTouchListener(
    private val layout: FrameLayout,
    private val mode: Int
) : View.OnTouchListener {

    /**
     * Mode 0 returns the seek bar's result when it got an event, and true otherwise; modes 1 and
     * above always return true.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var handled = true
        return when (mode) {
            0 -> {
                val videoBgmView = layout as VideoBGMView
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Resetting here means only a down event inside the band can claim the gesture
                    // again.
                    videoBgmView.isMusicSeekTouching = false
                }
                if (videoBgmView.isMusicSeekTouching) {
                    // Once claimed, events pass through without the coordinate rewrite used on
                    // ACTION_DOWN.
                    handled = videoBgmView.mBinding.musicSeekBar.onTouchEvent(event)
                } else {
                    // Forward touches near the seek bar to it, centered vertically
                    val seekBarRect = Rect()
                    videoBgmView.mBinding.musicSeekBar.getHitRect(seekBarRect)
                    // A touch counts if its y is within dpToPx(20f) of the bar's top or bottom
                    // edge; with a hit rect from 200 to 230 and a margin of 40, y 250 still hits.
                    if (event.y >= seekBarRect.top - DimenUtils.dpToPx(20f)
                        && event.y <= DimenUtils.dpToPx(20f) + seekBarRect.bottom
                    ) {
                        // For that 200 to 230 rect, y is forced to 215, and x is shifted so that
                        // the bar's left edge becomes 0.
                        val y = seekBarRect.height() / 2 + seekBarRect.top
                        val x = event.x - seekBarRect.left
                        // An x left of the bar gives a negative value and one past its right edge
                        // exceeds width(), so both are skipped.
                        if (x >= 0f && x <= seekBarRect.width()) {
                            val evt = MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                x,
                                y.toFloat(),
                                event.metaState
                            )
                            // Move and up events that arrive before any claim never reach the seek
                            // bar.
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                videoBgmView.isMusicSeekTouching = true
                                handled = videoBgmView.mBinding.musicSeekBar.onTouchEvent(evt)
                            }
                            // The obtained copy is recycled whether or not it was dispatched.
                            evt.recycle()
                        }
                    }
                }
                handled
            }
            1 -> {
                // Same flow for FullVideoBGMView, but the seek bar's return value is ignored.
                val videoBgmView = layout as FullVideoBGMView
                if (event.action == MotionEvent.ACTION_DOWN) {
                    videoBgmView.isMusicSeekTouching = false
                }
                if (videoBgmView.isMusicSeekTouching) {
                    videoBgmView.mBinding.musicSeekBar.onTouchEvent(event)
                } else {
                    val seekBarRect = Rect()
                    videoBgmView.mBinding.musicSeekBar.getHitRect(seekBarRect)
                    if (event.y >= seekBarRect.top - DimenUtils.dpToPx(20f)
                        && event.y <= DimenUtils.dpToPx(20f) + seekBarRect.bottom
                    ) {
                        val y = seekBarRect.height() / 2 + seekBarRect.top
                        val x = event.x - seekBarRect.left
                        if (x >= 0f && x <= seekBarRect.width()) {
                            val evt = MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                x,
                                y.toFloat(),
                                event.metaState
                            )
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                videoBgmView.isMusicSeekTouching = true
                                videoBgmView.mBinding.musicSeekBar.onTouchEvent(evt)
                            }
                            evt.recycle()
                        }
                    }
                }
                true
            }
            else -> {
                // The layout must be a SnapshotGlanceView here; the cast throws ClassCastException
                // otherwise.
                SnapshotGlanceView.handleSnapshotTouch(
                    layout as SnapshotGlanceView, v, event
                )
                true
            }
        }
    }

}
