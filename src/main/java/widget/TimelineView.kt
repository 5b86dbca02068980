package widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A clip's strip of thumbnails under the trim bar; changeListener hears the time picked on it. */
class TimelineView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var changeListener: ((Long) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }
}
