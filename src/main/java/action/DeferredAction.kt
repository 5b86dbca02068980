package action

import android.widget.ScrollView
import app.subtitle.decoration.DecorationBean

/** Scrolls the rows of a decoration board to [item]'s row; [kind] is kept as the caller passes it. */
class DeferredAction(val kind: Int, private val item: DecorationBean, private val scrollView: ScrollView) : () -> Unit {
    override fun invoke() {
        scrollView.smoothScrollTo(0, (item.timing.row - 1) * item.timing.rowHeight)
    }
}
