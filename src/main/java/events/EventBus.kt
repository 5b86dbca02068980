package events

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.media.bridge.MediaEvents
import event.EventValue
import java.lang.ref.WeakReference

/** The app's events, under the name that the media picker posts by. */
object EventBus {
    /** An intent to open (GIF or MP3 making from a picked video); the editor's monitor takes it. */
    @Suppress("UNCHECKED_CAST")
    val editMediaEvent
        get() = MediaEvents.intentEvent as MutableLiveData<EventValue<Pair<WeakReference<out Context>, Intent>>>
}
