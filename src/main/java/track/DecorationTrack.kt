package track

import android.view.View
import android.view.ViewTreeObserver
import com.synerix.android.lib.media.fulleditor.subtitle.widget.BaseDecorationItemView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.DecorationTrackView

/** A row of a decoration board, and an item on it, under the names that the boards use. */
typealias DecorationContainer = DecorationTrackView

typealias DecorationView = BaseDecorationItemView<*>

/** Runs [action] once, on the first layout of [view]. */
class LayoutActionListener(private val action: () -> Unit, private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        action()
    }
}
