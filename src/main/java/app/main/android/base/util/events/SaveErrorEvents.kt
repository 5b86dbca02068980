package app.main.android.base.util.events

import android.content.Context
import androidx.lifecycle.MutableLiveData
import event.EventValue
import java.lang.ref.WeakReference

/** A failed save whose notification was tapped. */
object SaveErrorEvents {
    @JvmField
    val saveFailed = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()

    fun createEvent(context: Context, message: String) = EventValue(WeakReference(context) to message)
}
