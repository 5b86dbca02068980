/*
 * Wraps an ExoPlayer SimpleExoPlayer as an IPlayer that plays a list of MediaSourceData clips as
 * one continuous editing timeline. Clips come in through setDataSource or setDataSourceAndSeek,
 * which store them in MediaSourceManager and call prepare. prepare turns each clip or trim range
 * into one ExoPlayer source and maps media ids back to their data. Callers see global positions:
 * seekTo maps a global time to a window index and offset, and getCurrentPosition adds the window's
 * start time back. The inner EventListener writes player events into shared state (playbackState,
 * seeking, needPrepare, current id), and PreviewSurfaceListener serves frames and image bitmaps to
 * the ExtraSurface; the player exists only once initializePlayer has a valid surface.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import analytics.Analytics as EventReporter
import imageutil.BitmapUtils
import com.synerix.android.lib.media.player.iplayer.OnCompletedListener as OnCompletionListener
import com.synerix.android.lib.media.player.iplayer.OnDurationChangeListener as OnDurationChangedListener
import com.synerix.android.lib.media.player.iplayer.OnErrorListener
import app.media.listener.FrameDataListener as OnFrameDataListener
import com.synerix.android.lib.media.player.iplayer.OnPrepareListener as OnPreparedListener
import com.synerix.android.lib.media.player.iplayer.OnSeekCompleteListener
import com.synerix.android.lib.media.player.iplayer.OnStateChangeListener as OnStateChangedListener
import player.IPlayer
import kotlin.math.max
import kotlin.math.min

/**
 * Listener fields are set by the caller, and each one is invoked only when it is non-null.
 */
class EditPlayer(private val context: Context) : IPlayer {
    var stateListener: OnStateChangedListener? = null
    var preparedListener: OnPreparedListener? = null
    var completionListener: OnCompletionListener? = null
    var frameDataListener: OnFrameDataListener? = null
    var errorListener: OnErrorListener? = null

    var durationListener: OnDurationChangedListener? = null
    var seekCompleteListener: OnSeekCompleteListener? = null

    /**
     * Invoked on the handler thread after each rendered frame, and on every STATE_READY.
     */
    @Volatile
    var frameCallback: FrameCallback? = null
    /**
     * Receives the timeline, transition, error and playback-state events after EditPlayer has
     * handled them itself.
     */
    var playerListener: Player.Listener? = null

    /**
     * Set only while the current clip is an image; getBitmap uses its media id as the cache key.
     */
    @Volatile
    private var currentMediaItem: MediaItem? = null
    /**
     * Sources built by prepare, in window order. onTimelineChanged relies on index i matching
     * timeline window i.
     */
    private var mediaItemList: ArrayList<MediaSource>? = null

    /**
     * Guarded by lock together with currentMediaSourceData, so the id and its data are changed as
     * a pair.
     */
    @Volatile
    private var currentMediaId: String = ""

    /**
     * Clip that the next prepare starts on; prepare clears it once the list has been handed to the
     * player.
     */
    @Volatile
    private var pendingMediaId: String? = null

    /**
     * Offset in ms inside the pending clip's window. It is reset to 0 when no pending clip matches
     * and after every prepare.
     */
    @Volatile
    private var startPosition = 0L

    @Volatile
    var exoPlayer: SimpleExoPlayer? = null

    /**
     * True from prepare until the first STATE_READY, so that ready state reports "prepared" once
     * instead of delivering a frame.
     */
    @Volatile
    private var needPrepare = true

    @Volatile
    private var isCurrentImage = false

    @Volatile
    private var currentMediaSourceData: MediaSourceData? = null

    /**
     * Last state seen by onPlaybackStateChanged; start and isCompleted read this instead of asking
     * the player.
     */
    @Volatile
    private var playbackState = Player.STATE_IDLE

    /**
     * True while a non-final seek is in flight, and cleared on each STATE_READY. While it is set,
     * seekTo drops further non-final seeks so drag seeks do not pile up.
     */
    @Volatile
    private var seeking = false

    private val lock = Any()

    /**
     * Kept here so updateCurrentParams can reapply it after each clip change; always within 0..1.
     */
    private var volume: Float = 1.0f
    /**
     * One reused Window, so onTimelineChanged does not allocate a new one per window.
     */
    private val timelineWindow = Timeline.Window()

    val mediaSourceManager = MediaSourceManager(context)

    /**
     * Bound to the looper of the constructing thread. It is null when that thread has none, and
     * then renderFrame posts nothing.
     */
    private val handler: Handler? = Looper.myLooper()?.let { Handler(it) }
    private var previewSurface: ExtraSurface? = null

    /**
     * Set by the first rendered frame. If playback ends before any frame, STATE_ENDED treats it as
     * a black screen.
     */
    @Volatile
    var hasFirstFrame = false

    /**
     * Limits the black-screen rebuild to once per instance.
     */
    @Volatile
    var blackScreenDetected = false

    @Volatile
    private var isSurfaceReleased = false

    private val eventListener = EventListener()
    private val surfaceListener = PreviewSurfaceListener()

    /**
     * Last total handed to durationListener, so an unchanged total is not reported again.
     */
    @Volatile
    private var lastDuration = 0L

    override fun seekTo(msec: Long) = seekTo(msec, true, false)

    override fun setVolume(volume: Float) {
        if (LogUtil.isLoggable(2)) {
            logd("setVolume : volume = $volume")
        }
        // Clamped before storing, e.g. 1.5 becomes 1 and -0.2 becomes 0. It is stored even when no
        // player exists yet, and updateCurrentParams applies it later.
        this.volume = min(1f, max(0f, volume))
        exoPlayer?.volume = this.volume
    }

    // Verbose log: logcat, in-memory log list and the log file
    private fun logd(message: String, tag: String = TAG) {
        val log = "Thread[${Thread.currentThread().name}]: $message"
        Log.v(tag, log)
        if (LogUtil.logToMemory) {
            LogUtil.memoryLogs.add(Pair(tag, log))
        }
        if (LogUtil.logToFile) {
            L.v(tag, log)
        }
    }

    // Warning log: logcat, in-memory log list and the log file
    private fun logw(message: String, tag: String = TAG) {
        val log = "Thread[${Thread.currentThread().name}]: $message"
        Log.w(tag, log)
        if (LogUtil.logToMemory) {
            LogUtil.memoryLogs.add(Pair(tag, log))
        }
        if (LogUtil.logToFile) {
            L.w(tag, log)
        }
    }

    override fun refreshDuration() {
        // Zeroing the cache makes getTotalDuration recompute; updateDuration then notifies only if
        // the total actually changed.
        mediaSourceManager.cachedTotalDuration = 0L
        mediaSourceManager.getTotalDuration()
        updateDuration()
    }

    /**
     * A final seek (isEnd) always runs and uses exact parameters. A non-final one runs only when
     * no other is in flight and snaps to the closest sync frame, which decodes faster while
     * scrubbing. Exceptions are recorded to Crashlytics instead of thrown.
     */
    override fun seekTo(msec: Long, isEnd: Boolean, hasUserSeek: Boolean) {
        if (isEnd || !seeking) {
            try {
                if (isPlaying()) {
                    pause()
                }
                // Turns a global time into a clip window index plus an offset inside that window.
                val result = mediaSourceManager.findSeekPosition(msec)
                seekInternal(
                    result.index,
                    result.positionMs,
                    isEnd,
                    true,
                    if (isEnd) SeekParameters.EXACT else SeekParameters.CLOSEST_SYNC
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun seekToPosition(msec: Long) {
        throw NullPointerException()
    }

    /**
     * Notifies only on change, so repeated calls with the same total stay silent.
     */
    fun updateDuration() {
        if (lastDuration != getDuration()) {
            lastDuration = getDuration()
            durationListener?.onDurationChange(getDuration())
        }
    }

    /**
     * Prefers the cached data and falls back to a map lookup by id. Reading under lock keeps both
     * values from the same setCurrentMediaId call.
     */
    fun getCurrentMediaSourceData(): MediaSourceData? {
        var data: MediaSourceData? = null
        synchronized(lock) {
            data =
                if (currentMediaSourceData != null) currentMediaSourceData else mediaSourceManager.mediaSourceMap[currentMediaId]
        }
        return data
    }

    /**
     * Global position is the current window's start time plus the player's position inside it,
     * with negative positions clamped to 0. For example, a window starting at 8000 ms with the
     * player at 1500 ms gives 9500.
     */
    override fun getCurrentPosition(): Long {
        val player = exoPlayer ?: return 0L

        val currentWindowIndex = player.currentWindowIndex
        val duration = mediaSourceManager.getStartTime(currentWindowIndex).toInt()
        val currentPosition =
            if (player.currentPosition > 0) player.currentPosition else 0L
        return duration + currentPosition
    }

    /**
     * The manager's summed clip durations win. The player's own duration is used only when that
     * sum is zero or less, and 0 is returned when no player exists.
     */
    override fun getDuration(): Long {
        var duration = mediaSourceManager.getTotalDuration()
        if (duration <= 0L) {
            duration = exoPlayer?.duration ?: 0L
        }
        return duration
    }

    /**
     * Builds the player only when none exists and the surface is valid; otherwise it just records
     * the surface. Decoder fallback lets ExoPlayer try another decoder if the first one fails to
     * initialise, and audio-track playback params apply speed changes in the audio track.
     */
    fun initializePlayer(surface: ExtraSurface) {
        previewSurface = surface
        if (exoPlayer == null && surface.surface?.isValid == true) {
            if (LogUtil.isLoggable(2)) {
                logd("*** initializePlayer ***")
            }
            val renderersFactory = DefaultRenderersFactory(context.applicationContext).apply {
                setEnableDecoderFallback(true)
                setEnableAudioTrackPlaybackParams(true)
            }
            val builder = SimpleExoPlayer.Builder(context, renderersFactory).apply {
                setMediaSourceFactory(mediaSourceManager.mediaSourceFactory)
            }
            exoPlayer = builder.build().apply {
                playWhenReady = false
                setVideoSurface(surface.surface)
            }
            // Clips given before a surface existed start loading here.
            if (mediaSourceManager.dataSourceList?.isNotEmpty() == true) {
                prepare()
            }
            // From here on the surface pulls frames and bitmaps through surfaceListener.
            surface.frameSource = surfaceListener
        }
    }

    /**
     * Sets the id and data together, tells the item monitor about the new clip, then reapplies
     * speed, volume and texture size. updateCurrentParams re-enters the lock through
     * getCurrentMediaSourceData, which works because JVM monitors are reentrant.
     */
    fun setCurrentMediaId(id: String) {
        synchronized(lock) {
            currentMediaId = id
            currentMediaSourceData = mediaSourceManager.mediaSourceMap[id]
            val data = mediaSourceManager.mediaSourceMap[id]
            if (data != null) {
                mediaSourceManager.itemDataMonitor.value.notifyItemChange(data)
            }
            updateCurrentParams()
        }
    }

    fun isCompleted() = playbackState == Player.STATE_ENDED

    /**
     * Playing means ready with playWhenReady set; buffering with playWhenReady set counts as not
     * playing.
     */
    override fun isPlaying(): Boolean {
        exoPlayer?.let { player ->
            if (
                player.playbackState == Player.STATE_READY
                && player.playWhenReady
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when no source was built (a null or empty list) and false when the player
     * received sources. It also returns false when no player exists.
     */
    fun prepare(): Boolean {
        val player = exoPlayer ?: return false
        if (LogUtil.isLoggable(2)) {
            logd("*** prepare ***")
        }
        // Marks the next STATE_READY as the prepared event.
        needPrepare = true

        // Build one ExoPlayer media source per clip of every data source
        val manager = mediaSourceManager
        // The map is rebuilt from scratch, so ids from an earlier list no longer resolve.
        manager.mediaSourceMap.clear()
        manager.hasSpeedChanged = false
        mediaItemList = manager.dataSourceList?.let { dataList ->
            val sources = ArrayList<MediaSource>()
            for (data in dataList) {
                // Clips without a uri are skipped and get neither a window nor a map entry.
                var uri: Uri? = data.uri ?: continue
                val speed = data.speed
                // Set when any clip has a positive speed other than 1.
                if (speed > 0f && speed != 1f && !manager.hasSpeedChanged) {
                    manager.hasSpeedChanged = true
                }
                if (data.isImage() && manager.imageCache == null) {
                    manager.imageCache = LruImageCache()
                }
                // Images play through a shared placeholder uri; the real picture comes from
                // getBitmap.
                if (data.isImage()) {
                    uri = manager.imagePlaceholderUri
                }
                var uniqueId = data.id
                // An empty uniqueId gets a generated id built from time, a random number, a
                // counter and the uri hash. Only the media item and the map use that id;
                // data.id itself is left unchanged.
                if (TextUtils.isEmpty(uniqueId)) {
                    val suffix = if (uri != null) "_${uri.hashCode()}" else ""
                    uniqueId =
                        "${System.currentTimeMillis()}_${(Math.random() * 10000000).toInt()}_${MediaSourceManager.idCounter++}$suffix"
                    if (LogUtil.isLoggable(2)) {
                        logd("createUniqueID id = $uniqueId", "MediaSourceManager")
                    }
                }
                // The media id links each timeline window back to its data through mediaSourceMap.
                val mediaItem = MediaItem.Builder().setUri(uri).setMediaId(uniqueId).build()
                manager.mediaSourceMap[uniqueId] = data
                // Image clips are capped at 10000 ms, e.g. 15000 becomes 10000. The cap is written
                // into the data itself.
                if (data.isImage() && data.duration > 10000L) {
                    data.duration = 10000L
                }
                // An untrimmed clip yields one source covering 0..duration. A trimmed clip yields
                // one source per range, e.g. three ranges give three windows, all sharing one
                // media item and id and so mapping to the same data.
                val ranges = data.trimRanges
                if (ranges == null) {
                    val clipIndex = MediaSourceManager.getClipIndex(data, 0)
                    sources.add(
                        manager.createMediaSource(mediaItem, Range(0, data.duration.toInt()), clipIndex, data.isImage())
                    )
                    continue
                }
                ranges.forEachIndexed { index, range ->
                    val clipIndex = MediaSourceManager.getClipIndex(data, index)
                    sources.add(manager.createMediaSource(mediaItem, range, clipIndex, data.isImage()))
                }
            }
            if (LogUtil.isLoggable(2)) {
                logd("getExoMediaSourceList() -> mediaSourceSize: ${sources.size}", "MediaSourceManager")
            }
            sources
        }

        // With an empty list the player is left untouched and keeps its previous sources.
        mediaItemList?.takeIf { it.isNotEmpty() }?.let { list ->
            isCurrentImage = mediaSourceManager.mediaSourceMap[list[0].mediaItem.mediaId]?.isImage()
                ?: false
            if (isCurrentImage) currentMediaItem = list[0].mediaItem

            var seekIndex = 0
            var seekUid = list[0].mediaItem.mediaId
            // The pending id is used only if it exists in the new map; playback then starts at the
            // first window with that id, which is the first range of a trimmed clip. Otherwise it
            // starts at window 0 from 0.
            if (pendingMediaId.isNullOrEmpty().not() && mediaSourceManager.mediaSourceMap.containsKey(pendingMediaId!!)) {
                seekUid = pendingMediaId!!
                for (i in list.indices) {
                    if (list[i].mediaItem.mediaId == pendingMediaId) {
                        seekIndex = i
                        break
                    }
                }
            } else {
                startPosition = 0L
            }

            setCurrentMediaId(seekUid)
            // startPosition is relative to the chosen window, not to the global timeline.
            player.setMediaSources(list, seekIndex, startPosition)
            // Removing before adding keeps repeated prepare calls from registering the listener
            // twice.
            player.removeListener(eventListener)
            player.addListener(eventListener)
            player.prepare()

            // The pending clip and offset are consumed here, so a later prepare starts at window
            // 0.
            pendingMediaId = null
            startPosition = 0L
        }
        return mediaItemList?.isEmpty() ?: true
    }

    /**
     * Drops the player so that initializePlayer can build a new one, and stops the surface from
     * requesting frames.
     */
    fun releasePlayer() {
        if (LogUtil.isLoggable(2)) {
            logd("*** releasePlayer ***")
        }
        exoPlayer?.apply {
            stop()
            release()
        }
        exoPlayer = null
        previewSurface?.stopRequest()
    }

    /**
     * For a non-final seek, seeking is set before the player call and cleared on the next
     * STATE_READY. The seek is skipped when the index is not below the window count, e.g. index 3
     * with 3 windows, and also when no player exists (the count is then 0).
     */
    fun seekInternal(
        seekIndex: Int,
        positionByIndex: Long,
        isEnd: Boolean,
        pauseBeforeSeek: Boolean,
        seekParameters: SeekParameters
    ) {
        try {
            seeking = !isEnd
            if (isPlaying() && pauseBeforeSeek) {
                pause()
            }
            val windowCount = exoPlayer?.currentTimeline?.windowCount ?: 0
            if (LogUtil.isLoggable(2)) {
                logd("*** seekTo *** : $positionByIndex , windowCount: $windowCount , seekIndex: $seekIndex , isEnd:$isEnd")
            }
            if (windowCount > seekIndex) {
                exoPlayer?.setSeekParameters(seekParameters)
                exoPlayer?.seekTo(seekIndex, positionByIndex)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Keeps the current position only when seek is true and this clip is the one loaded; otherwise
     * playback restarts at 0. For example, reloading the same id at 4200 ms resumes at 4200 after
     * prepare. The whole list is replaced by this single clip.
     */
    fun setDataSourceAndSeek(data: MediaSourceData, seek: Boolean) {
        val startPos: Long =
            if (exoPlayer != null) {
                val item = exoPlayer!!.currentMediaItem
                if (item != null && data.id == item.mediaId && seek) exoPlayer?.currentPosition
                    ?: 0L else 0L
            } else {
                0
            }

        if (LogUtil.isLoggable(2)) {
            logd("start pos = $startPos")
        }
        startPosition = startPos
        val pendingMedia = arrayListOf(data)
        setDataSource(pendingMedia[0].id, pendingMedia)
    }

    /**
     * Replaces the clip list, logs a warning for non-image clips lacking a width or duration,
     * resets the duration cache, then prepares starting at mediaId. Without a player, prepare
     * returns false and the list waits for initializePlayer.
     */
    fun setDataSource(mediaId: String, pendingMedia: ArrayList<MediaSourceData>) {
        if (LogUtil.isLoggable(2)) {
            logd("setDataSource : size = ${pendingMedia.size}", "MediaSourceManager")
        }
        mediaSourceManager.dataSourceList = pendingMedia
        for (i in 0 until pendingMedia.size) {
            if ((pendingMedia[i].width <= 0 || pendingMedia[i].duration <= 0L)
                && !pendingMedia[i].isImage() && LogUtil.isLoggable(5)
            ) {
                logw("\u4fe1\u606f\u4e0d\u5168\uff1a${pendingMedia[i]}", "MediaSourceManager")
            }
        }
        mediaSourceManager.cachedTotalDuration = 0L
        pendingMediaId = mediaId
        prepare()
    }

    // The reloads under the names that the edit states call them by.

    fun setMediaSource(data: MediaSourceData, seek: Boolean) = setDataSourceAndSeek(data, seek)

    fun refreshMediaSource(data: MediaSourceData, seek: Boolean) = setDataSourceAndSeek(data, seek)

    /** Loads the whole list again, staying on the clip with this id. */
    fun updateMediaSources(mediaId: String, list: List<MediaSourceData>) = setDataSource(mediaId, ArrayList(list))

    fun updateMediaSource(mediaId: String, list: List<MediaSourceData>) = updateMediaSources(mediaId, list)

    fun refreshMediaList(mediaId: String, list: List<MediaSourceData>) = updateMediaSources(mediaId, list)

    /**
     * A speed of 0 or less is normalised to 1 and written back into the data, then applied as the
     * playback speed.
     */
    fun updateCurrentParams() {
        getCurrentMediaSourceData()?.let { data ->
            if (LogUtil.isLoggable(2)) {
                logd("updateCurrentParams")
            }
            val speed = data.speed.let {
                if (it <= 0) 1f else it
            }.also { data.speed = it }

            //region 速度
            if (LogUtil.isLoggable(2)) {
                logd("setSpeed : speed = $speed")
            }
            val playbackParameters = PlaybackParameters(speed)
            exoPlayer?.setPlaybackParameters(playbackParameters)
            //endregion

            //重新设置一遍外部音量
            setVolume(volume)

            //region 显示信息
            getCurrentMediaSourceData()?.apply {
                // Data that knows its size sets the texture size directly. Otherwise, for a single
                // non-image source, the size is taken from the decoded video format and stored
                // back into the data, so later calls take the first branch.
                if (width > 0 && height > 0) {
                    previewSurface?.setTextureSize(width, height)
                } else if (mediaItemList?.size == 1 && isImage().not()) {
                    exoPlayer?.videoFormat?.let {
                        if (it.width > 0 && it.height > 0 && !isImage() && width <= 0) {
                            width = it.width
                            height = it.height
                            val width = it.width
                            val height = it.height
                            previewSurface?.setTextureSize(width, height)
                        }
                    }
                }
            }
            //endregion
            updateDuration()
        }
    }

    /**
     * Always stops surface requests and reports state 4, even when nothing was playing.
     */
    override fun pause() {
        if (LogUtil.isLoggable(2)) {
            logd("*** pause *** , isPlaying = ${isPlaying()}")
        }
        if (isPlaying()) {
            exoPlayer?.playWhenReady = false
        }
        previewSurface?.stopRequest()
        stateListener?.onStateChanged(4)
    }

    override fun release() {
        if (LogUtil.isLoggable(2)) {
            logd("*** release ***")
        }
        releasePlayer()
        val manager = mediaSourceManager
        manager.imageCache?.lruCache?.evictAll()
        val monitor = manager.itemDataMonitor.value
        monitor.thumbCache.clear()
        val decoders = monitor.thumbDecoders
        for (entry in decoders.entries) {
            entry.value.release()
        }
        decoders.clear()
    }

    /**
     * From the ended state, start seeks to 0 through the window lookup; state 3 is reported here
     * only in the other case. Clearing the surface's stopped flag lets it render again.
     */
    override fun start() {
        if (LogUtil.isLoggable(2)) {
            logd("*** start ***")
        }
        if (playbackState == Player.STATE_ENDED) {
            seekTo(0)
        } else {
            stateListener?.onStateChanged(3)
        }

        exoPlayer?.playWhenReady = true
        previewSurface?.let { surface ->
            if (LogUtil.isLoggable(5)) {
                logw("startRequest", "ExtraSurface")
            }
            surface.stopped = false
        }
    }

    private inner class PreviewSurfaceListener : ExtraSurface.FrameSource {
        /**
         * Called by the surface for each frame. Posting to the handler runs the parameter update
         * and the callback on that thread.
         */
        override fun renderFrame(surfaceTexture: SurfaceTexture, data: String?) {
            hasFirstFrame = true
            handler?.post {
                updateCurrentParams()
                frameCallback?.onFrameAvailable(surfaceTexture)
            }
        }

        override fun isReady() = !isSurfaceReleased

        override fun getMediaSource(): MediaSourceData? {
            return getCurrentMediaSourceData()
        }

        /**
         * Returns a bitmap only for image clips. The real uri is decoded with 720 and 1280 as size
         * bounds, cached under the media id, and read back from the cache. Missing width or height
         * in the data is filled in from the bitmap.
         */
        override fun getBitmap(): Bitmap? {
            var bitmap: Bitmap? = null
            if (isCurrentImage) {
                val item = currentMediaItem
                if (item != null) {
                    val manager = mediaSourceManager
                    val data = manager.mediaSourceMap[item.mediaId]
                    if (data != null) {
                        val imageCache = manager.imageCache
                        if (imageCache != null) {
                            bitmap = imageCache.lruCache.get(item.mediaId)
                            if (bitmap == null) {
                                if (LogUtil.isLoggable(2)) {
                                    logd("create bitmap, id = ${item.mediaId}", "LruImageCache")
                                }
                                val decoded = BitmapUtils.decodeBitmap(manager.context, data.uri, 720, 1280)
                                if (decoded != null) {
                                    imageCache.lruCache.put(item.mediaId, decoded)
                                }
                                bitmap = imageCache.lruCache.get(item.mediaId)
                            }
                        }
                        if (bitmap != null && (data.width <= 0 || data.height <= 0)) {
                            data.width = bitmap.width
                            data.height = bitmap.height
                        }
                    }
                }
            }
            return bitmap
        }
    }

    private inner class EventListener : Player.Listener {

        var lastReadyTime = 0L

        /**
         * Fills in the duration of any clip that has none, taken from its timeline window (e.g.
         * 6000000 us gives 6000 ms), and resets the cached total so it is recomputed.
         */
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            val windowCount = timeline.windowCount
            for (i in 0 until windowCount) {
                val duration = C.usToMs(timeline.getWindow(i, timelineWindow).durationUs)
                if (duration > 0) {
                    // The window index is used directly as an index into mediaItemList.
                    if (i < (mediaItemList?.size ?: 0)) {
                        val mediaId = mediaItemList?.get(i)?.mediaItem?.mediaId ?: ""
                        val data = mediaSourceManager.mediaSourceMap[mediaId]
                        if (data != null) {
                            if (LogUtil.isLoggable(2)) {
                                logd("setItemDuration: before duration = ${data.duration}}", "MediaSourceManager")
                            }
                            if (data.duration <= 0L && duration > 0L) {
                                data.duration = duration
                                mediaSourceManager.cachedTotalDuration = 0L
                            }
                            if (LogUtil.isLoggable(2)) {
                                logd("setItemDuration: after duration: $duration", "MediaSourceManager")
                            }
                        }
                    }
                }
            }

            playerListener?.onTimelineChanged(timeline, reason)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            if (LogUtil.isLoggable(2)) {
                val mediaId = mediaItem?.mediaId
                logd("=== onMediaItemTransition id : $mediaId , reason : ${when (reason) {
                    Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT -> "REPEAT"
                    Player.MEDIA_ITEM_TRANSITION_REASON_AUTO -> "AUTO"
                    Player.MEDIA_ITEM_TRANSITION_REASON_SEEK -> "SEEK"
                    Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED -> "PLAYLIST_CHANGED"
                    else -> "?"
                }} windowIndex: ${exoPlayer?.currentWindowIndex} , currentTime:${getCurrentPosition()}")
            }

            // Each clip change updates the image flag, currentMediaItem and the current id;
            // setting the id also reapplies speed, volume and size.
            isCurrentImage = if (mediaItem != null) {
                mediaSourceManager.mediaSourceMap[mediaItem.mediaId]?.isImage() ?: false
            } else {
                false
            }
            val uid = mediaItem?.mediaId ?: ""
            currentMediaItem = if (isCurrentImage) mediaItem else null
            setCurrentMediaId(uid)
            playerListener?.onMediaItemTransition(mediaItem, reason)
        }

        /**
         * On error the player is released and the listeners are told; nothing retries here.
         */
        override fun onPlayerError(error: PlaybackException) {
            LogUtil.errorWithThrowable(TAG, { "onPlayerError" }, error)
            releasePlayer()
            errorListener?.onError(error)
            playerListener?.onPlayerError(error)
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
            LogUtil.error(TAG, { "onPlayerErrorChanged : $error" })
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (LogUtil.isLoggable(2)) {
                logd("onPlaybackStateChanged: state = $state")
            }
            playbackState = state
            when (state) {
                Player.STATE_IDLE -> {
                    if (LogUtil.isLoggable(2)) {
                        logd("state:STATE_IDLE")
                    }
                    stateListener?.onStateChanged(0)
                }
                Player.STATE_BUFFERING -> {
                    if (LogUtil.isLoggable(2)) {
                        logd("onPlaybackStateChanged state:STATE_BUFFERING  : " + "playWhenReady = ${exoPlayer?.playWhenReady}")
                    }
                }
                Player.STATE_READY -> {
                    if (LogUtil.isLoggable(2)) {
                        logd("onPlaybackStateChanged state:STATE_READY, needPrepare = $needPrepare, seeking = $seeking")
                    }
                    // The first ready state after prepare reports prepared (state 2). Later ready
                    // states that do not end a non-final seek deliver a FrameData at the global
                    // position and report 3 or 7, depending on playWhenReady.
                    if (needPrepare) {
                        needPrepare = false
                        stateListener?.onStateChanged(2)
                        preparedListener?.onPrepared(this@EditPlayer)
                    } else if (!seeking) {
                        val frameData = FrameData()
                        frameData.setTimestamps(getCurrentPosition())
                        frameDataListener?.onFrameAvailable(frameData)
                        if (exoPlayer?.playWhenReady == true) stateListener?.onStateChanged(3)
                        else stateListener?.onStateChanged(7)
                    }
                    // These steps run on every ready state, whichever branch was taken above.
                    frameCallback?.onReady()
                    updateDuration()
                    seeking = false
                    lastReadyTime = System.currentTimeMillis()
                }
                Player.STATE_ENDED -> {
                    // Milliseconds since the last ready state, used only in the log lines below.
                    val blackScreenDuration = System.currentTimeMillis() - lastReadyTime

                    // Ending without any rendered frame reports an event, then releases and
                    // rebuilds the player once on the same surface. initializePlayer prepares
                    // again from the manager's list.
                    if (!hasFirstFrame && !blackScreenDetected) {
                        blackScreenDetected = true
                        EventReporter.report("dev_preview_black_screen")
                        LogUtil.error(TAG, { "onPlaybackStateChanged state:STATE_ENDED retry, $blackScreenDuration" })
                        releasePlayer()
                        previewSurface?.let { initializePlayer(it) }
                    } else {
                        if (LogUtil.isLoggable(2)) {
                            logd("onPlaybackStateChanged state:STATE_ENDED, $blackScreenDuration")
                        }
                        // A normal end stops playback, reports state 5 and completion, and stops
                        // surface requests.
                        exoPlayer?.playWhenReady = false
                        stateListener?.onStateChanged(5)
                        completionListener?.onCompletion(this@EditPlayer)
                        needPrepare = false
                        previewSurface?.stopRequest()
                    }
                }
            }
            playerListener?.onPlaybackStateChanged(state)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (LogUtil.isLoggable(2)) {
                logd("onIsPlayingChanged : $isPlaying")
            }
        }
    }

    companion object {
        private const val TAG = "EditPlayer"
    }
}
