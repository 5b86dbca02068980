package tips

import android.app.Activity
import androidx.lifecycle.Observer

/** Closes the result screen when the recorder asks it to (RecordStatus.glanceEvent). */
class GlanceEventObserver(private val activity: Activity) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) activity.finish()
    }
}
