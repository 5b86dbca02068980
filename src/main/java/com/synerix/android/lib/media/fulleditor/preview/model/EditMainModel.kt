package com.synerix.android.lib.media.fulleditor.preview.model

import com.synerix.android.recorder.base.RecLogger
import analytics.Analytics
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import clip.ClipSelection
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData as MediaClip
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.fulleditor.music.MusicPlayer
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionDecoder
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.recorder.log.L
import controller.SourceController
import crop.CropWindowHandler
import event.Event
import kotlin.Pair
import kotlin.math.abs
import listener.PlayerCompleteListener
import listener.PlayerPrepareListener
import listener.PlayerProgressListener
import listener.PlayerSeekListener
import listener.PlayerStateListener
import com.synerix.android.lib.media.fulleditor.preview.SizeChangeListener
import loader.SourceLoader
import com.synerix.android.recorder.base.RecLogger as AppLog
import playback.PreviewPlayer
import render.StickRenderer
import repository.EditRepository
import source.ProgressBinder
import source.SourcePlayer
import source.TimelineController
import stick.StickAction
import sticker.StickData
import track.SizeChangeTask
import track.StickTrack
import track.TransitionTimeline
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionBean
import transition.TransitionManager
import java.util.ArrayList
import app.editor.VideoEditImpl
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.fulleditor.preview.EditPreviewRender
import com.synerix.android.lib.media.fulleditor.preview.ui.WaterMarkOperate
import com.synerix.android.lib.media.player.iplayer.OnCompletedListener
import com.synerix.android.lib.media.player.iplayer.OnSeekCompleteListener
import com.synerix.android.lib.media.player.iplayer.OnStateChangeListener
import com.synerix.android.lib.media.player.iplayer.OnTimeChangeListener
import playback.EditInnerController
import viewmodel.PlaybackViewModel
import app.subtitle.decoration.EmojiDecorationBean
import edit.preview.StickerOperation
import thumb.ThumbProvider

class EditMainModel : ViewModel() {
    enum class STICK_MODE {
        EDIT,
        DISABLE
    }

    val tag: String = "EditMainModel"

    private var handler: Handler? = null

    var player: SourcePlayer? = null

    /** The player under the name that the bindings read. */
    val mediaPlayer: SourcePlayer? get() = player

    val loadingVisible = MutableLiveData(false)
    val titleVisible = MutableLiveData(true)
    val watermarkVisible = MutableLiveData(true)

    /** While set, the source strip shows no clip as the current one. */
    var isSourceLocked = false

    var sourceLoader: SourceLoader? = null

    var timelineController: TimelineController? = null

    var progressBinder: ProgressBinder? = null

    var musicPlayer: MusicPlayer? = null

    var transitionDecoder: TransitionDecoder? = null

    /**
     * Written by the seek bar callbacks and read in player callbacks, which may run on another
     * thread.
     */
    @Volatile
    var isSeeking = false

    var lastProgress = 0

    var isTrimming = MutableLiveData<Event<Boolean>>(Event(false))

    var seeking = MutableLiveData(false)

    val stickState = MutableLiveData<Event<Pair<String, STICK_MODE>>>(Event("both" to STICK_MODE.DISABLE))

    private val callbacks: ArrayList<CropWindowHandler> = ArrayList()

    val errorMessage: MutableLiveData<Event<String>> = MutableLiveData()

    val canPlay = MutableLiveData<Boolean>(true)

    val isPausedLive: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    val playState = MutableLiveData<Int>(0)
    val readyState = MutableLiveData<Boolean>(true)
    val loopState = MutableLiveData<Boolean>(false)

    val fadeState = MutableLiveData<Boolean>()

    val sizeLive = MutableLiveData<Pair<Int, Int>>()

    val currentClip = MutableLiveData<Event<MediaClip>>()

    var mediaId: String = ""

    /** The id of the selected clip (selectMedia). */
    val currentSourceId: String get() = mediaId

    var bgmInfo: MutableLiveData<BGMInfo?> = MutableLiveData(BGMInfo(1.0f, 0.2f, null, null))

    val stickData = MutableLiveData<StickAction>(StickData(StickTrack(), StickRenderer()))

    private var uri: Uri? = null

    /**
     * Adding the same handler twice has no effect.
     */
    fun addCallback(callback: CropWindowHandler) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * -1 means no seek is awaiting completion.
     */
    private var seekTarget = -1

    private val repository = EditRepository()

    private val sourceController = SourceController(repository)

    var isReady = false
    private var pendingSeek = -1L

    var timeline = TransitionTimeline(this)

    var transitionManager = TransitionManager()

    var resumeOnSeek = false

    /**
     * Scrubbing only follows the finger: isSeeking is set in onStartTrackingTouch and fromUser
     * must be true, so progress changes made by code never trigger a seek. isSeeking is not
     * cleared on release; seekListener clears it once the seek completes.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (seekBar != null) {
                if (isSeeking && fromUser) {
                    lastProgress = seekBar.progress
                    seekTarget = seekBar.progress
                    player?.scrubTo(seekBar.progress.toLong(), false)
                    timelineController?.seekToProgress(seekBar.progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isSeeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            Analytics.logEvent("r_6_2video_editpage_player_progress")
            if (seekBar != null) {
                player?.seek(seekBar.progress.toLong(), true, false)
                musicPlayer?.seekTo(seekBar.progress)
            }
        }
    }

    /**
     * Position updates are dropped while isSeeking, so playback ticks cannot pull the seek bar
     * away from the user's finger during a drag or a pending seek.
     */
    private val playbackListener = PlayerProgressListener { player: PreviewPlayer, time: Long ->
        timeline?.let {
            it.syncTrack(it.firstTrack, time, false)
            it.syncTrack(it.secondTrack, time, false)
        }
        if (!isSeeking) {
            postSeekPosition(time)
        }
    }

    /**
     * After prepare, playback and music stay paused unless resumeOnSeek asks to continue. The
     * current clip, if any, is published first.
     */
    val prepareListener = PlayerPrepareListener { player: PreviewPlayer ->
        if (AppLog.isLoggable(4)) {
            val message = "--- onPrepare ---"
            logInfo(this@EditMainModel.tag, message)
        }
        repository.getCurrentClip()?.let { currentClip.postValue(Event(it)) }
        if (!resumeOnSeek) {
            player.pause()
            musicPlayer?.pause(true)
        }
        handler?.post { isReady = true }
        resetPausedLive()
    }

    private val completionListener = PlayerCompleteListener {
        if (AppLog.isLoggable(4)) {
            val message = "--- onCompleted ---"
            logInfo(this@EditMainModel.tag, message)
        }
        postSeekPosition(getDuration())
        musicPlayer?.stop(false)
        resetPausedLive()
    }

    /**
     * A seekTarget of 0 or less is treated as "no target" and is not re-posted. It is reset to -1
     * after each completion, so a target is re-posted at most once.
     */
    private val seekListener = PlayerSeekListener { seekParams ->
        isSeeking = false
        if (AppLog.isLoggable(4)) {
            val message = "--- onSeekComplete --- "
            logInfo(tag, message)
        }
        resetPausedLive()
        if (seekTarget > 0) {
            postSeekPosition(seekTarget.toLong())
        }
        musicPlayer?.seekTo(seekParams.timestamps.toInt())
        seekTarget = -1
    }

    /**
     * When resumeOnSeek is set, playback restarts on state 2 or 7. The flag is cleared there even
     * when it was false, so it applies to one transition only.
     */
    private val stateListener = PlayerStateListener {
        playState.postValue(it)
        when (it) {
            2 -> {
                if (resumeOnSeek) {
                    player?.start()
                }
                resumeOnSeek = false
            }
            3 -> {
                resetPausedLive()
            }
            4 -> {
                // Here the tracks are synced with force true at the player's current position, or
                // 0 when there is no player.
                timeline?.let { t ->
                    t.syncTrack(t.firstTrack, player?.getCurrentPosition() ?: 0L, true)
                    t.syncTrack(t.secondTrack, player?.getCurrentPosition() ?: 0L, true)
                }
                musicPlayer?.pause(true)
            }
            7 -> {
                if (resumeOnSeek) {
                    player?.start()
                }
                resumeOnSeek = false
            }
        }
        if (AppLog.isLoggable(4)) {
            val message = "--- onStateChange, state: $it ---"
            logInfo(tag, message)
        }
    }

    private fun resetPausedLive() {
        isPausedLive.postValue(false)
    }

    // Writes to logcat, plus the in-memory buffer and the recorder log when those are enabled.
    private fun logInfo(tag: String, message: String) {
        val text = "Thread[${Thread.currentThread().name}]: $message"
        Log.i(tag, text)
        if (AppLog.bufferEnabled) {
            RecLogger.appendLog(tag, text, AppLog.logBuffer)
        }
        if (AppLog.fileLogEnabled) {
            L.info(tag, text)
        }
    }

    /**
     * The first clip gets no transition. For later clips a bean is always added, but it is only
     * set up when a previous source exists.
     */
    fun createAndAddTransition(data: MediaSourceData) {
        if (isFirstSource(data)) {
            if (AppLog.isLoggable(4)) {
                val message = "method->createAndAddTransition it is first source"
                logInfo(tag, message)
            }
            return
        }
        val source = repository.getPreviousSource(data.id)
        val startOffset = getStartOffset(data)
        val transitionBean = TransitionBean()
        if (source != null) {
            transitionManager.setupTransition(transitionBean, source, data, startOffset)
        }
        transitionManager.transitions.add(transitionBean)
        if (AppLog.isLoggable(4)) {
            val message = "method->createAndAddTransition transitionBean: $transitionBean"
            logInfo(tag, message)
        }
    }

    /**
     * seekTarget is stored before seeking so seekListener can re-post it. toInt() wraps for times
     * beyond Int range.
     */
    fun doSeek(time: Long, stop: Boolean) {
        if (AppLog.isLoggable(4)) {
            val message = "method->doSeek time: $time isEnd: $stop"
            logInfo(tag, message)
        }
        seekTarget = time.toInt()
        player?.seek(time, stop, !stop)
        musicPlayer?.seekTo(seekTarget)
    }

    fun buildSaveParams(targetType: TargetType): SaveParams {
        val p = SaveParams()
        p.mediaSources = repository.getSaveSources()
        p.targetType = targetType
        return p
    }

    fun getSelectedMediaSource() = repository.getSelectedSource()

    /** The clip that the editor works on: the selected one, else the first. */
    fun currentMediaSource() = repository.getCurrentClip()

    fun getDuration(): Long = player?.getDuration() ?: 0L

    fun getLastMediaSource() = repository.getLastSource()

    /**
     * Sums the play durations of the sources before the one with data.id. Durations 3000 and 5000
     * ahead of it give 8000. If the id is absent, the total of all sources is returned.
     */
    fun getStartOffset(data: MediaSourceData): Long {
        var sum = 0L
        val id = data.id
        for (mediaSource in repository.getSources()) {
            if (mediaSource.id == id) {
                break
            }
            sum += mediaSource.getPlayDurationMs()
        }
        return sum
    }

    /**
     * A rotation of 90 or 270 swaps width and height. For example, 1920x1080 rotated 90 gives
     * 1080/1920 = 0.5625. A zero height gives Infinity or NaN, because float division does not
     * throw.
     */
    fun getRatio(mediaItem: MediaSourceData): Float {
        val width: Float
        val height: Float
        if (mediaItem.cropRect == null) {
            if (abs(mediaItem.rotation) == 90 || abs(mediaItem.rotation) == 270) {
                width = mediaItem.height.toFloat()
                height = mediaItem.width.toFloat()
            } else {
                width = mediaItem.width.toFloat()
                height = mediaItem.height.toFloat()
            }
        } else {
            if (abs(mediaItem.rotation) == 90 || abs(mediaItem.rotation) == 270) {
                width = mediaItem.height * mediaItem.cropRect!!.width()
                height = mediaItem.width * mediaItem.cropRect!!.height()
            } else {
                width = mediaItem.width * mediaItem.cropRect!!.width()
                height = mediaItem.height * mediaItem.cropRect!!.height()
            }
        }
        val ratio = width / height
        if (AppLog.isLoggable(4)) {
            val message = "method->getRatioByMediaSourceData ratio: $ratio rotate: ${mediaItem.rotation}"
            logInfo(tag, message)
        }
        return ratio
    }

    fun hasMediaId() = !TextUtils.isEmpty(mediaId)

    /**
     * The handler is bound to the main looper, so size, position and prepare posts run on the UI
     * thread. Until init runs, the handler is null and those posts are silently dropped.
     */
    fun init(uri: Uri, player: SourcePlayer?, sourceLoader: SourceLoader) {
        this.player = player
        handler = Handler(Looper.getMainLooper())
        this.sourceLoader = sourceLoader
        sourceLoader.sizeChangeListener = object : SizeChangeListener {
            override fun onSizeChanged(width: Int, height: Int) {
                handler?.post(SizeChangeTask(this@EditMainModel, width, height))
                val pair = width to height
                if (AppLog.isLoggable(2)) {
                    val format = "Thread[${Thread.currentThread().name}]: onSizeChange : width = $width , height = $height"
                    Log.v(tag, format)
                    if (AppLog.bufferEnabled) {
                        RecLogger.appendLog(tag, format, AppLog.logBuffer)
                    }
                    if (AppLog.fileLogEnabled) {
                        L.verbose(tag, format)
                    }
                }
                sizeLive.postValue(pair)
            }
        }
        this.uri = uri
    }

    /**
     * indexOf gives -1 when the clip is not found, so an unknown id or an empty list yields false.
     */
    fun isFirstSource(data: MediaSourceData): Boolean {
        val list = repository.getClips()
        val source = repository.findClip(data.id)
        return list.indexOf(source) == 0
    }

    /**
     * Pause, resume and start are mutually exclusive. Resuming music uses resume only from the
     * PAUSE state, and otherwise starts it if idle.
     */
    fun onPlayClick(v: View) {
        val player = this.player ?: return
        if (!player.isPlaying()) {
            Analytics.logEvent("r_6_2video_editpage_player_start")
        }
        if (player.isPlaying()) {
            if (AppLog.isLoggable(4)) {
                val message = "onPlayClick:pause"
                logInfo(tag, message)
            }
            player.pause()
            val player = musicPlayer
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause(true)
                }
            }
        } else if (player.isPaused()) {
            if (AppLog.isLoggable(4)) {
                val message = "onPlayClick:resme"
                logInfo(tag, message)
            }
            player.resume()
            musicPlayer?.run {
                if (musicState == MusicPlayer.MusicState.PAUSE) {
                    resume()
                } else if (!isPlaying()) {
                    start()
                }
            }
        } else {
            player.start()
            musicPlayer?.start()
        }
    }

    /** The music panel opens on a paused preview. */
    fun prepareForMusic() = onPause()

    /** The transition button of the edit panel: transitions become editable again. */
    fun onViewClick(v: View) {
        setTransitionsEnabled(true)
    }

    fun onPause() {
        if (AppLog.isLoggable(4)) {
            val message = "PAUSE"
            logInfo(tag, message)
        }
        musicPlayer?.run {
            if (AppLog.isLoggable(4)) {
                val message = "method->onPause"
                logInfo("MusicPlayer", message)
            }
            pause(false)
        }
        player?.pause()
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * setValue must run on the main thread. The other LiveData updates here use postValue and may
     * run from any thread.
     */
    fun postStickAction(action: StickAction) {
        stickData.value = action
        if (AppLog.isLoggable(4)) {
            val message = "method->postStickAction"
            logInfo(tag, message)
        }
    }

    fun playBgm(context: Context, bgmInfo: BGMInfo?,
        path: String?) {
        // The music player is created once and reused. A null bgmInfo still creates it but
        // prepares nothing.
        if (musicPlayer == null) {
            musicPlayer = MusicPlayer(context)
        }
        bgmInfo?.run {
            musicPlayer?.prepare(this, path)
        }
    }

    /**
     * The decoder is nulled after release, so a second call does not release it again.
     */
    fun release() {
        player?.release()
        musicPlayer?.stop(true)
        bgmInfo.postValue(null)
        transitionDecoder?.release()
        transitionDecoder = null
    }

    fun removeCallback(callback: CropWindowHandler) {
        callbacks.remove(callback)
    }

    fun onResume() {
        if (AppLog.isLoggable(4)) {
            val message = "RESUME"
            logInfo(tag, message)
        }
        // A pending seek applies only when positive and is consumed once.
        if (pendingSeek > 0) {
            player?.seekTo(pendingSeek)
            pendingSeek = -1
        }
    }

    fun postSeekPosition(position: Long) {
        handler?.post {
            lastProgress = position.toInt()
            progressBinder?.onProgress(position)
            progressListeners.forEach { it(position) }
            // The stickers show over their times; a decoration board that is open holds them.
            stickModel?.let {
                StickerModel.updateVisibility(it.textAction, position, false)
                StickerModel.updateVisibility(it.emojiAction, position, false)
            }
        }
    }

    fun selectMedia(mediaId: String) {
        this.mediaId = mediaId
        (repository.clipSelection as ClipSelection).selectedClip = repository.findClip(mediaId)
    }

    fun play() {
        player?.start()
        musicPlayer?.run {
            if (musicState == MusicPlayer.MusicState.PAUSE) {
                resume()
            } else if (!isPlaying()) {
                start()
            }
        }
    }

    // The edit store and the edit states, under the names that the editor's panels use.

    val videoEdit: VideoEditImpl get() = repository.videoEdit
    val mediaManager: VideoEditImpl get() = videoEdit
    val mediaEditor: VideoEditImpl get() = videoEdit
    val playerHelper: VideoEditImpl get() = videoEdit
    val mediaItems: VideoEditImpl get() = videoEdit

    /** Whether the filter picked on the filter panel goes to every clip. */
    val applyToAll = MutableLiveData(false)
    val radioChecked: MutableLiveData<Boolean> get() = applyToAll
    val filterEnabled: MutableLiveData<Boolean> get() = applyToAll

    /** The play position (ms) that the preview goes back to. */
    var lastPosition = 0L

    val currentSource: MediaSourceData? get() = currentMediaSource()

    fun mediaSource() = currentMediaSource()

    /** Width over height of the clip as it is shown, crop and rotation taken in. */
    fun getOriginalRatio(mediaItem: MediaSourceData) = getRatio(mediaItem)

    /** A quarter turn swaps the ratio of any clip that is not square. */
    fun isRotatedRatio(mediaItem: MediaSourceData) = mediaItem.width != mediaItem.height

    fun addMusic(context: Context, bgmInfo: BGMInfo?, path: String?) = playBgm(context, bgmInfo, path)

    // The editor screen's side of the model (EditActivityExo), under the names it uses.

    val logTag: String get() = tag

    /** Whether the watermark shows on the preview and goes into the export. */
    val showWatermark: MutableLiveData<Boolean> get() = watermarkVisible

    val previewSize: MutableLiveData<Pair<Int, Int>> get() = sizeLive

    val stickModeEvent get() = stickState

    val playerState: MutableLiveData<Int> get() = playState

    /** True closes the editor. */
    val finishEvent = MutableLiveData<Boolean?>()

    /** True while the crop window is over the preview. */
    val cropModeEvent = MutableLiveData<Boolean>()

    /** Crop mode's hold on the preview: the picked clip, and whether gestures on it stop. */
    class CropHolder {
        var selection: MediaSourceData? = null
        var frozen = false
    }

    val cropHolder = CropHolder()

    val transformer: CropHolder? get() = cropHolder

    var waterMarkOperate: WaterMarkOperate? = null

    var stickModel: PlaybackViewModel? = null

    // The sticker side of the model (the text and emoji boards and the style board).

    /** The sticker operations in order: the editor screen runs each one, then the open board takes its result. */
    val editState = MutableLiveData<StickerOperation>()

    fun setEditState(operation: StickerOperation) {
        editState.value = operation
    }

    fun submitStrategy(operation: StickerOperation) = setEditState(operation)

    fun dispatch(operation: StickerOperation) = setEditState(operation)

    val subtitleEvent: MutableLiveData<StickerOperation> get() = editState

    var playbackViewModel: PlaybackViewModel?
        get() = stickModel
        set(value) {
            stickModel = value
        }

    /** An emoji picked on the emoji board whose sticker is still loading. */
    val pendingSticker = MutableLiveData<EmojiDecorationBean?>()

    /** The frames that the decoration boards show on their tracks. */
    var thumbProvider: ThumbProvider? = null

    val playingState: VideoState get() = videoState
    val playPosition: Long get() = position

    fun duration() = getDuration()

    fun addDragCallback(callback: (Long) -> Unit) = addListener(callback)

    fun removeDragCallback(callback: (Long) -> Unit) = removeListener(callback)

    /** The screen's preview player. */
    val controller: EditInnerController? get() = player as? EditInnerController

    /** The preview view's callbacks, passed on to the model's own listeners. */
    val timeChangeListener = OnTimeChangeListener { time -> player?.let { playbackListener.onProgress(it, time) } }
    val completedListener = OnCompletedListener { completionListener.onCompleted() }
    val seekCompleteListener = OnSeekCompleteListener {
        seekListener.onSeekCompleted(PlayerSeekListener.SeekParams(player?.getCurrentPosition() ?: 0L))
    }
    val stateChangeListener = OnStateChangeListener {
        videoState.postValue(it == 3)
        stateListener.onStateChanged(it)
    }

    /** Binds the model to the screen's player and to the preview renderer that reports the size. */
    internal fun setUp(uri: Uri, player: SourcePlayer, render: EditPreviewRender) {
        init(uri, player, object : SourceLoader {
            override var sizeChangeListener: SizeChangeListener?
                get() = render.sizeListener
                set(value) {
                    render.sizeListener = value
                }
        })
    }

    fun selectMedia(source: MediaSourceData) {
        videoEdit.selectMedia(source.id)
        selectMedia(source.id)
    }

    fun videoDuration() = getDuration()

    // The convert screen's side of the model (ConvertActivityExo), under the names it uses.

    /** The range (ms) of the clip that the convert board picks. */
    val previewRange = MutableLiveData<LongRange>()

    val playerController: EditInnerController? get() = controller

    internal fun loadVideo(uri: Uri, player: SourcePlayer, render: EditPreviewRender) = setUp(uri, player, render)

    fun pausePlay() = pausePlayer()

    /** The canvas ratio that the convert screen previews its clip at (0: the clip's own). */
    var ratio = 0f

    fun updateRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun resumePlay() = restorePlayback()

    fun pausePlayer() = onPause()

    /** Back on screen: a seek that waited for it runs, and the preview goes back to lastPosition. */
    fun restorePlayback() {
        onResume()
        if (lastPosition > 0L) player?.seekTo(lastPosition)
    }

    /** A tap on the preview plays or pauses it. */
    fun onCropViewClick(v: View) = onPlayClick(v)

    fun onViewClicked(v: View) = onViewClick(v)

    // The panels' side of the model (the trim, crop, filter, speed and duration boards).

    val TAG: String get() = tag

    val loading: MutableLiveData<Boolean> get() = loadingVisible

    /** The play position (ms on the timeline). */
    val position: Long get() = player?.getCurrentPosition() ?: 0L

    /** The model as the boards ask it for the play position. */
    val playbackControl: EditMainModel get() = this

    /** Whether a board's actions are open to the user (its apply button). */
    val actionState = MutableLiveData(true)

    val seekBarChangeListener: SeekBar.OnSeekBarChangeListener get() = seekBarListener

    /** The preview's size, which the crop window takes. */
    val videoSizeLiveData: MutableLiveData<Pair<Int, Int>> get() = sizeLive
    val cropParams: MutableLiveData<Pair<Int, Int>> get() = sizeLive

    /** Whether the preview plays, for the boards' play buttons. */
    class VideoState : MutableLiveData<Boolean>(false) {
        fun toNormal() = setValue(false)

        fun postInvert() = postValue(value != true)
    }

    val videoState = VideoState()

    /** Emitted when the trim board starts over on its clip. */
    val trimStatus = MutableLiveData<Unit>()

    /** Set while a trim board is open. */
    val trimActive = MutableLiveData(false)

    /** What the screen does when a board reports a status (VideoTrimFragment.STATUS_JUST_FINISH). */
    val activityObserver = MutableLiveData<((Int) -> Unit)?>()

    /** The clip id that the preview moved on to. */
    val playerEvent = MutableLiveData<Event<String>>()

    val transitionSelection: TransitionManager get() = transitionManager

    /** Set while a transition plays on the preview after a pick. */
    var transitionPreviewing = false

    val duration: Long
        @JvmName("durationValue") get() = getDuration()

    private val progressListeners = ArrayList<(Long) -> Unit>()

    /** A board hears the play position while it is registered. */
    fun addListener(listener: (Long) -> Unit) {
        if (!progressListeners.contains(listener)) progressListeners.add(listener)
    }

    fun removeListener(listener: (Long) -> Unit) {
        progressListeners.remove(listener)
    }

    fun togglePlay() {
        val player = player ?: return
        if (player.isPlaying()) onPause() else play()
    }

    /** A board's model starts over with this one's play position. */
    fun initViewModel(model: EditMainModel) {
        model.lastPosition = lastPosition
    }

    /** A clip's length changed (trim, speed, duration): the transitions are fitted again. */
    fun onTrimApplied() = commitTransitions()

    fun commitChanges() = commitTransitions()

    /** A filter picked on the filter board (the view's tag) goes to the clip. */
    fun onFilterClick(v: View) {
        val type = v.tag as? FilterType ?: return
        currentSource?.filterType = type
        controller?.refresh()
    }


    fun commitTransitions() {
        transitionManager.applyTransitions(repository, this)
        isTrimming.postValue(Event(true))
    }

    /**
     * Enabling also clears the selected transition. Disabling leaves the selection in place.
     */
    fun setTransitionsEnabled(enable: Boolean) {
        if (enable) {
            transitionManager.selectedTransition = null
            transitionDecoder?.transitionEnabled = true
        } else {
            transitionDecoder?.transitionEnabled = false
        }
    }

}
