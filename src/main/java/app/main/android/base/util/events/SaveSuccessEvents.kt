package app.main.android.base.util.events

import android.content.Context
import android.net.Uri
import app.media.bridge.MediaEvents
import event.EventValue
import java.lang.ref.WeakReference

/**
 * A saved video, GIF or MP3 whose finished notification was tapped, with the screen that tapped it:
 * the media events that open the player, the GIF viewer and the MP3 player.
 */
object SaveSuccessEvents {
    @JvmField
    val videoSaved = MediaEvents.saveUriEvent
    @JvmField
    val gifSaved = MediaEvents.shareUriEvent
    @JvmField
    val mp3Saved = MediaEvents.exportUriEvent

    @JvmStatic
    fun createEvent(context: Context, uri: Uri) = EventValue(WeakReference(context) to uri)
}
