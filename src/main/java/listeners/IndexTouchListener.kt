package listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

/**
 * Keeps touches on the background-music panel's parts (0 the volume sliders' row, 1 the music
 * title) from falling through to the preview under the panel.
 */
class IndexTouchListener(private val bgmView: FullVideoBGMView, private val index: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent) = true
}
