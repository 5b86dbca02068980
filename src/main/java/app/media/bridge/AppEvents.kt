package app.media.bridge

import android.content.Context
import android.net.Uri
import androidx.lifecycle.w_2
import event.EventValue
import listener.ItemClickListener
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.app.CAMERASTATE
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.base.app.GifAction
import com.synerix.android.recorder.base.app.ImageAction
import com.synerix.android.recorder.base.app.Mp3Action
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.app.VideoAction
import state.MediaState
import java.lang.ref.WeakReference
import java.util.Locale

object AppEvents {

    /**
     * Volatile so an assignment on one thread is seen on others. Each of these stays null until
     * assigned, and the grant calls then skip it silently.
     */
    @Volatile
    var videoActionEvent: w_2<VideoActionWrap>? = null
        get() = field

    @Volatile
    var imageActionEvent: w_2<ImageActionWrap>? = null
    get() = field

    @Volatile
    var gifActionEvent : w_2<GifActionWrap>? = null
    get() = field

    @Volatile
    var mp3ActionEvent : w_2<Mp3ActionWrap>? = null
    get() = field

    val shareEvent = w_2<EventValue<UriEventBundle>>()

    val recorderEvent = w_2<EventValue<Pair<WeakReference<Context>, RecorderBean>>>()

    val mp3Event = w_2<EventValue<Pair<WeakReference<Context>, EditBean>>>()
    val tagEvent = w_2<EventValue<Pair<WeakReference<Context>, Any>>>()
    val saveEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val deleteEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val renameEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val pairEvent = w_2<Pair<String, Boolean>>()
    val cameraReadyEvent = w_2(false)
    val cameraErrorEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val cameraMessageEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val pauseResumeEvent = w_2(Pair(CAMERA_PAUSE_RESUME_EVENT.IDLE, false))
    val cameraStateEvent = w_2(CAMERASTATE.IDLE)
    val stringEvent = w_2(EventValue(""))
    val recordingFlagEvent = w_2(false)
    val boolEvent = w_2(EventValue(false))
    val titleEvent = w_2("NONE")
    val subtitleEvent = w_2("")
    val toggleEvent = w_2(false)
    val flagEvent = w_2(false)
    val fbModeEvent = w_2(FBMode.Official)
    val countEvent = w_2(EventValue(0))
    val lockEvent = w_2(false)
    val visibleEvent = w_2(false)
    val localeEvent = w_2<EventValue<Locale>>()
    val pathEvent = w_2<EventValue<String>>()
    val enabledEvent = w_2<EventValue<Boolean>>()
    val readyEvent = w_2<EventValue<Boolean>>()
    val settingsEvent = w_2<MediaState>()
    val sizeEvent = w_2<Int>()
    val sizeCountEvent = w_2(0)
    val uriEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val fileEvent = w_2<EventValue<Pair<WeakReference<Context>, String>>>()
    val labelEvent = w_2<EventValue<String>>()

    /**
     * Payload is always an empty string, and the activity is held only weakly.
     */
    fun emptyEvent(context: BaseActivity): EventValue<Pair<WeakReference<Context>, String>> {
        return EventValue(Pair(WeakReference(context), ""))
    }


    /**
     * Unlike emptyEvent, this takes any Context and allows a null string.
     */
    fun stringContextEvent(
        context: Context,
        string: String?
    ): EventValue<Pair<WeakReference<Context>, String?>> {
        return EventValue(Pair(WeakReference(context), string))
    }

    /**
     * The tag may be any non-null object.
     */
    fun tagContextEvent(
        context: Context,
        tag: Any
    ): EventValue<Pair<WeakReference<Context>, Any>> {
        return EventValue(Pair(WeakReference(context), tag))
    }

    /**
     * Bundles built here always carry a non-null contextRef.
     */
    fun videoEvent(
        context: Context,
        videoUri: Uri,
        mime: String,
        title: String?
    ): EventValue<UriEventBundle> {
        return EventValue(UriEventBundle(WeakReference(context), videoUri, mime, title))
    }

    // The offset is only added while the shared flag is set.
    fun offsetCounter(offset: Int): Int {
        // The flag counts only when it is exactly true, and a missing count reads as 0. Count 3
        // with offset 2 gives 5 when set, else 3.
        return if (ItemClickListener.enabledEvent.d() == true) {
            (sizeCountEvent.d() ?: 0) + offset
        } else {
            sizeCountEvent.d() ?: 0
        }

    }


    fun recorderContextEvent(
        context: Context,
        videoUri: RecorderBean
    ): EventValue<Pair<WeakReference<Context>, RecorderBean>> {
        return EventValue(Pair(WeakReference(context), videoUri))
    }

    /**
     * Kept apart from grantAllActions, which leaves the mp3 channel out.
     */
    fun grantMp3(){
        mp3ActionEvent?.k(Mp3ActionWrap(Mp3Action.Grant))
    }

    /**
     * Each wrap carries an empty uri list. Mp3 is not included here and needs grantMp3.
     */
    fun grantAllActions() {
        imageActionEvent?.k(ImageActionWrap(ImageAction.Grant))
        videoActionEvent?.k(VideoActionWrap(VideoAction.Grant))
        gifActionEvent?.k(GifActionWrap(GifAction.Grant))
    }
}
