package observe

import androidx.lifecycle.Observer
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity

/** The music list's picked track: save is offered once one is picked. [kind] is kept as passed. */
class ActivityObserver(private val activity: MediaBGMListActivity, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) = activity.updateSaveAction(value != null)
}
