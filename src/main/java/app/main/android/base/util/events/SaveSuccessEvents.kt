package app.main.android.base.util.events

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import event.EventValue
import java.lang.ref.WeakReference

/** A saved video, GIF or MP3 whose finished notification was tapped, with the screen that tapped it. */
object SaveSuccessEvents {
    @JvmField
    val videoSaved = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()
    @JvmField
    val gifSaved = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()
    @JvmField
    val mp3Saved = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()

    @JvmStatic
    fun createEvent(context: Context, uri: Uri) = EventValue(WeakReference(context) to uri)
}
