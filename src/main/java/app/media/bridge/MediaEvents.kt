package app.media.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.w_2
import event.EventValue
import com.synerix.android.recorder.storage.media.MediaVideo
import java.lang.ref.WeakReference

object MediaEvents {

    val editEvent = w_2<EventValue<Pair<WeakReference<Context>, EditBean>>>()

    val shareUriEvent = w_2<EventValue<Pair<WeakReference<Context>, Uri>>>()

    val exportUriEvent = w_2<EventValue<Pair<WeakReference<Context>, Uri>>>()
    val saveUriEvent = w_2<EventValue<Pair<WeakReference<Context>, Uri>>>()
    val mediaVideoEvent = w_2<EventValue<Pair<WeakReference<Context>, MediaVideo>>>()
    val permissionEvent = w_2<EventValue<Boolean>>()
    val intentEvent = w_2<EventValue<Pair<WeakReference<Context>, Intent>>>()
    val previewUriEvent = w_2<EventValue<Pair<WeakReference<Context>, Uri>>>()

    /**
     * Holds the context weakly so a pending event does not keep it alive. Unlike the uri events
     * above, the uri may be null here.
     */
    fun contextUriEvent(
        context: Context,
        uri: Uri?
    ): EventValue<Pair<WeakReference<Context>, Uri?>> {
        return EventValue(Pair(WeakReference(context), uri))
    }
}
