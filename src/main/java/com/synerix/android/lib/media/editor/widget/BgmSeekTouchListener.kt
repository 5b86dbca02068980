/*
 * Lets touches that land in a band around the video seek bar drive that seek bar, for a
 * VideoBGMView in mode 0 or a FullVideoBGMView in any other mode. An ACTION_DOWN inside the band
 * is rewritten into the seek bar's coordinates and hands the gesture over by setting the view's
 * isVideoSeekTouching flag. Later events of the same gesture then reach the seek bar unchanged.
 * The flag is cleared at the start of each new gesture.
 */
package com.synerix.android.lib.media.editor.widget

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView
import utils.DimenUtils

class BgmSeekTouchListener(
    private val layout: FrameLayout,
    private val mode: Int
) : View.OnTouchListener {

    /**
     * Mode 0 always returns true, whatever the seek bar did; other modes return the seek bar's
     * result when it received an event, and true otherwise.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var handled = true
        return when (mode) {
            0 -> {
                val videoBgmView = layout as VideoBGMView
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Clearing on ACTION_DOWN keeps a flag set by an earlier gesture from carrying
                    // over into this one.
                    videoBgmView.isVideoSeekTouching = false
                }
                if (videoBgmView.isVideoSeekTouching) {
                    videoBgmView.mBinding.videoSeekBar.onTouchEvent(event)
                } else {
                    // Forward touches near the seek bar to it, centered vertically
                    val seekBarRect = Rect()
                    videoBgmView.mBinding.videoSeekBar.getHitRect(seekBarRect)
                    // The band reaches dpToPx(20f) above and below the seek bar's hit rect; with
                    // top 100, bottom 140 and a margin of 40, any y from 60 to 180 qualifies.
                    if (event.y >= seekBarRect.top - DimenUtils.dpToPx(20f)
                        && event.y <= DimenUtils.dpToPx(20f) + seekBarRect.bottom
                    ) {
                        // The rewritten event sits on the bar's vertical centre, so a touch in the
                        // margin still lands inside it; with top 100 and height 40, y becomes 120.
                        val y = seekBarRect.height() / 2 + seekBarRect.top
                        val x = event.x - seekBarRect.left
                        // Touches left or right of the bar are dropped; with left 50 and width
                        // 300, an event at x 400 gives 350 and is ignored.
                        if (x >= 0f && x <= seekBarRect.width()) {
                            val evt = MotionEvent.obtain(
                                event.downTime,
                                event.eventTime,
                                event.action,
                                x,
                                y.toFloat(),
                                event.metaState
                            )
                            // Only ACTION_DOWN is forwarded from here, so a move that starts
                            // outside the bar never takes it over mid-gesture.
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                videoBgmView.isVideoSeekTouching = true
                                videoBgmView.mBinding.videoSeekBar.onTouchEvent(evt)
                            }
                            // evt came from MotionEvent.obtain, so it goes back to the pool once
                            // the seek bar has seen it.
                            evt.recycle()
                        }
                    }
                }
                true
            }
            else -> {
                // Same flow as mode 0, except that the seek bar's return value becomes the
                // listener's result.
                val videoBgmView = layout as FullVideoBGMView
                if (event.action == MotionEvent.ACTION_DOWN) {
                    videoBgmView.isVideoSeekTouching = false
                }
                if (videoBgmView.isVideoSeekTouching) {
                    handled = videoBgmView.mBinding.videoSeekBar.onTouchEvent(event)
                } else {
                    val seekBarRect = Rect()
                    videoBgmView.mBinding.videoSeekBar.getHitRect(seekBarRect)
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
                                videoBgmView.isVideoSeekTouching = true
                                handled = videoBgmView.mBinding.videoSeekBar.onTouchEvent(evt)
                            }
                            evt.recycle()
                        }
                    }
                }
                handled
            }
        }
    }

}
