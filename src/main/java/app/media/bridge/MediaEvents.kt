/*
 * Holds process-wide LiveData channels for media requests such as edit, share, export, save and
 * preview. Each value is wrapped in EventValue, and most pair the payload with the posting Context
 * held through a WeakReference, so a value left waiting does not keep a screen alive.
 */
package app.media.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import event.EventValue
import com.synerix.android.recorder.storage.media.MediaVideo
import java.lang.ref.WeakReference

object MediaEvents {

    val editEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, EditBean>>>()

    val shareUriEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()

    val exportUriEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()
    val saveUriEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()
    val mediaVideoEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, MediaVideo>>>()
    val permissionEvent = MutableLiveData<EventValue<Boolean>>()
    val intentEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Intent>>>()
    val previewUriEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Uri>>>()

    fun contextUriEvent(
        context: Context,
        uri: Uri?
    ): EventValue<Pair<WeakReference<Context>, Uri?>> {
        // Keeps the context only weakly and passes the uri through unchanged, null included.
        return EventValue(Pair(WeakReference(context), uri))
    }
}
