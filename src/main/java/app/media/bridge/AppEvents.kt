package app.media.bridge

import android.content.Context
import com.synerix.android.recorder.base.RecLogger
import android.net.Uri
import androidx.lifecycle.MutableLiveData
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
    var videoActionEvent: MutableLiveData<VideoActionWrap>? = null
        get() = field

    @Volatile
    var imageActionEvent: MutableLiveData<ImageActionWrap>? = null
    get() = field

    @Volatile
    var gifActionEvent : MutableLiveData<GifActionWrap>? = null
    get() = field

    @Volatile
    var mp3ActionEvent : MutableLiveData<Mp3ActionWrap>? = null
    get() = field

    val shareEvent = MutableLiveData<EventValue<UriEventBundle>>()

    val recorderEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, RecorderBean>>>()

    val mp3Event = MutableLiveData<EventValue<Pair<WeakReference<Context>, EditBean>>>()
    val tagEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, Any>>>()
    val saveEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val deleteEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val renameEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val pairEvent = MutableLiveData<Pair<String, Boolean>>()
    val cameraReadyEvent = MutableLiveData(false)
    val cameraErrorEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val cameraMessageEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val pauseResumeEvent = MutableLiveData(Pair(CAMERA_PAUSE_RESUME_EVENT.IDLE, false))
    val cameraStateEvent = MutableLiveData(CAMERASTATE.IDLE)
    val stringEvent = MutableLiveData(EventValue(""))
    val recordingFlagEvent = MutableLiveData(false)
    val boolEvent = MutableLiveData(EventValue(false))
    val titleEvent = MutableLiveData("NONE")
    val subtitleEvent = MutableLiveData("")
    val toggleEvent = MutableLiveData(false)
    val flagEvent = MutableLiveData(false)
    val fbModeEvent = MutableLiveData(FBMode.Official)
    val countEvent = MutableLiveData(EventValue(0))
    val lockEvent = MutableLiveData(false)
    val visibleEvent = MutableLiveData(false)
    val localeEvent = MutableLiveData<EventValue<Locale>>()
    val pathEvent = MutableLiveData<EventValue<String>>()
    val enabledEvent = MutableLiveData<EventValue<Boolean>>()
    val readyEvent = MutableLiveData<EventValue<Boolean>>()
    val settingsEvent = MutableLiveData<MediaState>()
    val sizeEvent = MutableLiveData<Int>()
    val sizeCountEvent = MutableLiveData(0)
    val uriEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val fileEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()
    val labelEvent = MutableLiveData<EventValue<String>>()
    /** A permission request that a screen started, by the part that asked ("RECORDER"). */
    val permissionRequestEvent = MutableLiveData<String>()

    /**
     * Payload is always an empty string, and the activity is held only weakly.
     */
    fun emptyEvent(context: BaseActivity): EventValue<Pair<WeakReference<Context>, String>> {
        return EventValue(Pair(WeakReference(context), ""))
    }


    /**
     * Unlike emptyEvent, this takes any Context and a string, a null one posted as empty (the
     * events that carry it hold a non-null string).
     */
    fun stringContextEvent(
        context: Context,
        string: String?
    ): EventValue<Pair<WeakReference<Context>, String>> {
        return EventValue(Pair(WeakReference(context), string ?: ""))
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
        return if (ItemClickListener.enabledEvent.value == true) {
            (sizeCountEvent.value ?: 0) + offset
        } else {
            sizeCountEvent.value ?: 0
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
        mp3ActionEvent?.postValue(Mp3ActionWrap(Mp3Action.Grant))
    }

    /**
     * Each wrap carries an empty uri list. Mp3 is not included here and needs grantMp3.
     */
    fun grantAllActions() {
        imageActionEvent?.postValue(ImageActionWrap(ImageAction.Grant))
        videoActionEvent?.postValue(VideoActionWrap(VideoAction.Grant))
        gifActionEvent?.postValue(GifActionWrap(GifAction.Grant))
    }

    /** Key of the setting that the settings screen scrolls to and highlights. */
    val settingsHighlight = MutableLiveData<EventValue<String>>()

    /** Face camera switched on (true) or off from the main screen. */
    val faceCamToggled = MutableLiveData<EventValue<Boolean>>()

    /** Asks for the purchase page, with the context and the channel that asked. */
    val purchaseEvent = MutableLiveData<EventValue<Pair<WeakReference<Context>, String>>>()

    val vipPageEvent get() = purchaseEvent

    fun createPurchaseEvent(context: Context, channel: String): EventValue<Pair<WeakReference<Context>, String>> {
        return EventValue(Pair(WeakReference(context), channel))
    }

    fun buildVipRequest(context: Context, channel: String) = createPurchaseEvent(context, channel)

    // Under the names that the editor screen (EditActivityExo) uses.

    /** Opens the main screen (on the tab or ad placement that the payload names). */
    val homeJumpEvent get() = tagEvent

    fun createJumpEvent(context: Context, tag: Any) = tagContextEvent(context, tag)

    val cameraPauseResumeEvent get() = pauseResumeEvent

    /** Whether the floating controls are shown. */
    val floatingShown = MutableLiveData(false)

    val cameraFloatingVisible get() = floatingShown

    /** Asks the main screen to show its VIP tips, with the screen that asks and the text. */
    val vipTipsEvent = MutableLiveData<EventValue<Pair<WeakReference<out Context>, String>>>()

    /** Storage access was granted: the media pages load again. */
    fun onStoragePermissionGranted() = grantAllActions()

    fun onMediaPermissionGranted() = grantMp3()

    fun log(tag: String, msg: String) = RecLogger.info(tag, msg)

    /** The screen is gone: the events that it posted and no one has taken are dropped. */
    fun release(context: Context) {
        for (event in listOf(tagEvent, cameraErrorEvent, purchaseEvent)) {
            if ((event.value?.content as Pair<*, *>?)?.first.let { (it as? WeakReference<*>)?.get() } === context) {
                event.value = null
            }
        }
    }
}
