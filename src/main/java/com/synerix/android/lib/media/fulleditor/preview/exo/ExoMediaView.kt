/*
 * Shows edited clips in a GLSurfaceView that is its own GL renderer and the player control for an
 * EditPlayer. When the GL surface is created, it builds an ExtraSurface whose OES texture,
 * SurfaceTexture and Surface receive the player's frames. It then hands that surface to the player
 * on the UI thread. Each onDrawFrame latches the newest image and either copies it into a 2D
 * texture or reuses the cached frame, depending on its pts relative to targetPts. It passes the
 * frame to the IRenderer together with clip crop, rotation and name, plus an optional transition
 * frame pulled from the preview renderer's transition decoder. Start, pause and seek are posted as
 * Runnables to the UI thread, while listener setters and clip edits write straight into the
 * player.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo

import editplayer.GlSurfaceHelper
import com.synerix.android.lib.media.gles.filter.TextureFilter as GlFilter
import app.gl.render.ExternalOesFilter as OesTextureFilter
import com.synerix.android.lib.media.fulleditor.preview.EditPreviewRender
import filter.FrameFilter as RenderFrame
import app.video.model.FrameExtra as FrameInfo
import app.video.model.FrameHolder as RenderInput

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder

import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.transform.TransformRange
import com.synerix.android.lib.media.glbase.egl.IRenderer
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.lib.media.player.IPlayerControl
import com.synerix.android.lib.media.player.iplayer.OnCompletedListener
import com.synerix.android.lib.media.player.iplayer.OnDurationChangeListener
import com.synerix.android.lib.media.player.iplayer.OnErrorListener
import app.media.listener.MediaItemTransitionListener as OnMediaItemTransitionListener
import com.synerix.android.lib.media.player.iplayer.OnPrepareListener
import com.synerix.android.lib.media.player.iplayer.OnSeekCompleteListener
import com.synerix.android.lib.media.player.iplayer.OnStateChangeListener
import com.synerix.android.lib.media.player.iplayer.OnTimeChangeListener
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogWriter
import com.google.android.exoplayer2.SeekParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.nio.IntBuffer

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.max
import kotlin.math.min

/**
 * Work runs on two threads: the GL callbacks (onSurfaceCreated, onSurfaceChanged, onDrawFrame) run
 * on the GLSurfaceView render thread, and the public methods run on the caller's thread, with
 * player commands moved to the UI thread through View.post.
 */
class ExoMediaView(context: Context, attributeSet: AttributeSet) :
    GLSurfaceView(context, attributeSet),
    IPlayerControl,
    GLSurfaceView.Renderer {
    init {
        // GLSurfaceView needs the client version set before setRenderer is called, so it is set
        // here; version 2 matches the GLES20 calls made for the OES texture.
        setEGLContextClientVersion(2)
    }

    /**
     * Volatile because onDrawFrame reads it on the GL thread while posted tasks use it on the UI
     * thread.
     */
    @Volatile
    private var player = EditPlayer(context)
    private var renderer: IRenderer<RenderInput>? = null

    @Volatile
    private var keepScreenOn: Boolean = false

    /**
     * The position that prepare() seeks to once the player reports a successful prepare.
     */
    @Volatile
    private var seekPosition: Long = 0L
    private val glSurfaceHelper = GlSurfaceHelper(this)
    private var timeChangeListener: OnTimeChangeListener? = null
    private var mediaItemTransitionListener: OnMediaItemTransitionListener? = null

    @Volatile
    private var lastPosition: Long = 0

    @Volatile
    private var startPosition: Long = 0

    @Volatile
    private var lastFramePts = 0L

    /**
     * Built on the GL thread in onSurfaceCreated and set to null by release(), so every use goes
     * through a null check. It holds the OES texture, the SurfaceTexture, the Surface and the
     * cached frame entry.
     */
    private var extraSurface: ExtraSurface? = null
    /**
     * Converts decoded transition frames into textures. It is set to null in onSurfaceCreated and
     * rebuilt in onSurfaceChanged, so it always belongs to the current GL context.
     */
    private var glFilter: GlFilter? = null

    /**
     * Single instances that are refilled on every draw, so the renderer receives the same objects
     * each frame with new contents.
     */
    private val renderInput = RenderInput()
    private val frameInfo = FrameInfo()
    /**
     * Transition state carried from one draw to the next: transitionState is the frame passed to
     * the renderer, transitionProgress climbs toward 1 across the transition range, and
     * transitionSlow selects the slow polling path. resetRenderState clears all of them together.
     */
    private var transitionState: RenderInput? = null
    var transitionFrame: Int = 0
    private var transitionProgress: Float = 0f

    @Volatile
    private var transitionSlow: Boolean = false

    private var frameIntervalMs = 33L

    @Volatile
    private var resumed = true

    var exoState: Int = 1
        private set

    fun initializePlayer(from: String = "") {
        // Does nothing until onSurfaceCreated has built a Surface, and nothing if that Surface is
        // no longer valid.
        if (extraSurface?.surface == null) return
        logVerbose("ExoMediaView") { "initializePlayer from : $from" }
        val extra = extraSurface ?: return
        val surface = extra.surface ?: return
        if (!surface.isValid) return
        // Posting moves player.initializePlayer onto the UI thread even when this is called from
        // the GL thread in onSurfaceCreated; the from tag only goes to the log.
        post(
            InitializeTask(
                player,
                extra,
                startPosition,
                lastFramePts,
                extra.currentSource
            )
        )
    }

    private fun releasePlayer() {
        logVerbose("ExoMediaView") { "*** releasePlayer ***" }
        // Reapplies the keepScreenOn field to the view before the player releases.
        setKeepScreenOn(keepScreenOn)
        this.player.releasePlayer()
    }

    fun setClipRectF(clipRectF: RectF?, mediaId: String) {
        logVerbose("EditPlayer") { "setClipRectF : mediaId = $mediaId ,clipRectF = $clipRectF" }
        // An unknown mediaId changes nothing but still requests a redraw. onDrawFrame later copies
        // cropRect into frameInfo.clipRect for the renderer.
        val source = player.mediaSourceManager.mediaSourceMap[mediaId] as MediaSourceData?
        source?.cropRect = clipRectF
        requestRender()
    }

    val currentPosition: Long
        /**
         * JvmName keeps these property getters from clashing on the JVM with the
         * getCurrentPosition() and getDuration() overrides they delegate to.
         */
        @JvmName("currentPositionValue") get() = getCurrentPosition()

    val duration: Long
        @JvmName("durationValue") get() = getDuration()

    /** The player of the clips, for the edit states that reload them. */
    val editPlayer: EditPlayer get() = player

    /** The clips to play, which prepare() loads. */
    val mediaBuilder: MediaSourceManager get() = player.mediaSourceManager
    /**
     * The same MediaSourceManager as mediaBuilder, under another name.
     */
    val mediaPlayer: MediaSourceManager get() = mediaBuilder

    var render: IRenderer<RenderInput>?
        @JvmName("renderValue") get() = renderer
        /**
         * Assigning null is ignored, so the renderer cannot be cleared here; any other value goes
         * through setRender, with the same once-only rule.
         */
        @JvmName("renderValue") set(value) {
            value?.let { setRender(it) }
        }

    private var currentRatioType = RatioType.ORIGINAL

    var canvasRatioType: RatioType
        @JvmName("canvasRatioTypeValue") get() = currentRatioType
        /**
         * Stores the ratio and forwards it through setCanvasRatioType; the getter returns the last
         * stored value even when the renderer is not an EditPreviewRender.
         */
        @JvmName("canvasRatioTypeValue") set(value) = setCanvasRatioType(value)

    fun setClipRect(clipRectF: RectF?, mediaId: String) = setClipRectF(clipRectF, mediaId)

    /** The screen goes to the background: the GL thread and the player stop. */
    fun pausePlayback() {
        // GLSurfaceView only has a GL thread after setRenderer, which setRender calls, so onPause
        // and onResume are skipped while no renderer is set.
        if (renderer != null) onPause()
        // pause() only posts a PauseTask, so the player stops later on the UI thread, not before
        // this returns.
        pause()
    }

    fun resumePlayback() {
        if (renderer != null) onResume()
        // resume() only sets the resumed flag and does not start playback; call start() for that.
        resume()
    }

    fun setDataSource(uri: Uri) {
        // The player gets a new MediaSourceData that carries only the uri.
        player.setDataSourceAndSeek(MediaSourceData().apply { this.uri = uri }, false)
    }

    fun setRotate(rotate: Int, mediaId: String) {
        logVerbose("EditPlayer") { "setRotate : rotate = $rotate , mediaId = $mediaId" }
        val data = player.mediaSourceManager.mediaSourceMap[mediaId] as MediaSourceData?
        if (data != null) {
            // rotation is stored even when there is no crop rect to turn.
            data.rotation = rotate
            // Turn the normalized clip rect by a quarter turn
            val rotated = RectF()
            val clip = data.cropRect
            if (clip != null) {
                // Example: left 0.1, top 0.2, right 0.7, bottom 0.5 becomes left 0.2, top 0.3,
                // right 0.5, bottom 0.9. Width 0.6 and height 0.3 swap to 0.3 and 0.6.
                rotated.left = clip.top
                rotated.right = clip.bottom
                rotated.top = 1f - clip.right
                rotated.bottom = 1f - clip.left
            }
            // With no crop rect, rotated stays an empty RectF and fails this check, so cropRect
            // stays null.
            if (rotated.width() > 0f && rotated.height() > 0f) {
                AppLogger.log("MediaSourceManager") { "setRotate : old clipRectF = ${data.cropRect}" }
                data.cropRect = rotated
                AppLogger.log("MediaSourceManager") { "setRotate : new clipRectF = ${data.cropRect}" }
            }
        }
        requestRender()
    }

    fun setOnDurationChangeListener(listener: OnDurationChangeListener) {
        player.durationListener = listener
    }

    val dataSources: ArrayList<MediaSourceData>?
        get() = player.mediaSourceManager.dataSourceList

    override fun isCompleted(): Boolean {
        return player.isCompleted()
    }

    override fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    fun setOnPrepareListener(preparedListener: OnPrepareListener) {
        player.preparedListener = preparedListener
    }

    override fun updateDuration() {
        player.updateDuration()
    }

    fun setOnCompletedListener(completedListener: OnCompletedListener) {
        player.completionListener = completedListener
    }

    fun setOnSeekCompleteListener(seekCompleteListener: OnSeekCompleteListener) {
        player.seekCompleteListener = seekCompleteListener
    }

    fun setOnStateChangeListener(stateChangeListener: OnStateChangeListener) {
        player.stateListener = stateChangeListener
    }

    fun setTimeChangeListener(timeChangeListener: OnTimeChangeListener) {
        this.timeChangeListener = timeChangeListener
    }

    fun setOnMediaItemTransitionListener(listener: OnMediaItemTransitionListener) {
        mediaItemTransitionListener = listener
    }

    override fun pause() {
        logVerbose("ExoMediaView") { "*** pause ***" }
        // Like start() and the seeks, this is posted, so it runs after any command already queued
        // on the UI thread.
        post(PauseTask(player))
    }

    override fun restart() {
        logVerbose("ExoMediaView") { "*** restart ***" }
        start()
    }

    override fun prepare(): Boolean {
        // On success it seeks to seekPosition before returning true; a failed prepare returns
        // false and does not seek.
        return player.prepare().apply {
            if (this) {
                player.seekTo(seekPosition)
            }
        }
    }

    override fun release() {
        logVerbose("ExoMediaView") { "*** release ***" }
        // Release order: renderer first, then every ExtraSurface resource, then the shared
        // glFilter, and the player last.
        renderer?.onDestroy()
        extraSurface?.let {
            logWarn("ExtraSurface") { "release" }
            // stopped is set before the surface and texture are released.
            it.stopped = true
            it.renderer?.release()
            it.surface?.release()
            it.surfaceTexture?.release()
            it.textureFilter?.release()
            // quitSafely still delivers messages that are already due but drops pending delayed
            // ones, such as the message 2001 queued 40 ms ahead by onDrawFrame.
            it.requestHandler?.looper?.quitSafely()
        }
        glFilter?.release()
        // With extraSurface null, onDrawFrame draws nothing and initializePlayer returns early
        // until onSurfaceCreated builds a new one.
        extraSurface = null
        player.release()
    }

    override fun resume() {
        logVerbose("ExoMediaView") { "*** resume ***" }
        resumed = true
    }

    override fun seekTo(positionMs: Long) {
        // Defaults: start playing after the seek, and seek to the closest sync frame rather than
        // the exact position.
        seekTo(positionMs, true, false)
    }

    override fun seekTo(positionMs: Long, playWhenReady: Boolean) {
        seekTo(positionMs, playWhenReady, false)
    }

    /**
     * Posted as a SeekTask, so the seek runs on the UI thread: exact picks SeekParameters.EXACT,
     * otherwise CLOSEST_SYNC.
     */
    override fun seekTo(positionMs: Long, playWhenReady: Boolean, exact: Boolean) {
        post(
            SeekTask(
                this,
                positionMs,
                playWhenReady,
                exact
            )
        )
    }

    override fun start() {
        logVerbose("ExoMediaView") { "*** start ***" }
        post(PauseTask(player, true))
    }

    /**
     * Walks the clips, adding up play durations until the running total reaches position, then
     * converts the offset inside that clip using its speed. Example: play durations 1000 and 2000,
     * durations 1000 and 4000, speed 2 on the second clip, position 2000. The first total 1000 is
     * below 2000, so the second clip is chosen with startTime 1000 and startOriginTime 1000. That
     * gives basePosition 1000 and a result of 1000 + 1000/2 = 1500. An empty or null list returns
     * position unchanged.
     */
    fun mapToSourcePosition(position: Long): Long {
        var newPosition = position
        if (player.mediaSourceManager.dataSourceList.isNullOrEmpty().not()) {
            var accumulateTime = 0L
            var accumulateOriginTime = 0L
            dataSources?.let {
                for (i in it.indices) {
                    accumulateTime += it[i].getPlayDurationMs()
                    accumulateOriginTime += it[i].duration
                    // The last clip takes any position past the total play duration, so
                    // basePosition can then exceed that clip's play duration.
                    if (accumulateTime >= position || i == it.size - 1) {
                        val startTime = accumulateTime - it[i].getPlayDurationMs()
                        val startOriginTime = accumulateOriginTime - it[i].duration
                        val basePosition = position - startTime
                        newPosition = when {
                            // A speed of 0 or below skips the division and adds basePosition
                            // unchanged.
                            it[i].speed > 0f -> startOriginTime + (basePosition / it[i].speed).toLong()
                            else -> startOriginTime + basePosition
                        }
                        break
                    }
                }
            }
        }
        return newPosition
    }

    fun seekWithParameters(
        positionMs: Long,
        playWhenReady: Boolean,
        seekParameters: SeekParameters
    ) {
        val player = player
        try {
            // A player that is playing is paused first when playWhenReady is true, and only in
            // that case.
            if (player.isPlaying() && playWhenReady) {
                player.pause()
            }
            // Converts the timeline position into a clip index and a position within that clip,
            // which seekInternal expects.
            val sourcePosition = player.mediaSourceManager.findSeekPosition(positionMs)
            player.seekInternal(
                sourcePosition.index,
                sourcePosition.positionMs,
                true,
                playWhenReady,
                seekParameters
            )
        } catch (e: Exception) {
            // Any exception is recorded to Crashlytics and swallowed, so a failed seek is silent
            // for the caller.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun setCanvasRatioType(ratioType: RatioType) {
        currentRatioType = ratioType
        logInfo("ExoMediaView") { "method->setCanvasRatioType ratioType: ${ratioType.name}" }
        // The ratio reaches the renderer only when it is an EditPreviewRender; currentRatioType is
        // stored either way.
        val render = renderer as? EditPreviewRender
        render?.setCanvasRatioType(ratioType)
        requestRender()
    }

    fun setOnErrorListener(errorListener: OnErrorListener) {
        player.errorListener = errorListener
    }

    fun getRender(): IRenderer<RenderInput>? {
        return renderer
    }

    fun setRender(render: IRenderer<RenderInput>) {
        this.renderer = render
        // setRenderer throws if called a second time on the same GLSurfaceView, so setRender, and
        // the render setter, may run only once.
        setRenderer(this)
        // setRenderMode needs the GL thread that setRenderer just created, hence this order. With
        // WHEN_DIRTY, frames are drawn only on request, which is why the setters here call
        // requestRender.
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun getDuration(): Long {
        return player.getDuration()
    }

    fun setOriginalCanvasRatioValue(ratioValue: Float) {
        // Forwarded only to an EditPreviewRender, then a redraw is requested.
        val render = renderer as? EditPreviewRender
        render?.setOriginalCanvasRatioValue(ratioValue)
        requestRender()
    }

    override fun onDrawFrame(gl: GL10) {
        extraSurface?.let { extra ->
            extra.renderTime = System.currentTimeMillis()
            // Latches the newest image into the OES texture; this must run on the GL thread that
            // owns the texture.
            extra.surfaceTexture?.updateTexImage()
            val source = extra.currentSource
            val listener = extra.interceptListener
            // When the intercept listener asks to jump and the cache is valid for this source, the
            // previous entry is shown again and maxPts is left untouched.
            if (listener?.isJumpFrame() == true && extra.isCacheValid(source)) {
                extra.entry = extra.cachedEntry!!

                logVerbose("ExtraSurface") { "*********** onDrawFrame: Jump Frame" }
            } else {
                val targetPts = extra.targetPts
                val framePts = extra.framePts
                // Follow the newest decoded pts, never past the target pts
                var pts =
                    if ((framePts <= extra.maxPts) && extra.pendingJump) extra.maxPts + 40 else max(
                        framePts,
                        extra.maxPts
                    )
                // Example: with pendingJump, maxPts 500 and framePts 480, pts is 540. Without
                // pendingJump it is max(480, 500) = 500.
                if (pts > targetPts) {
                    logVerbose("ExtraSurface") { "*********** onDrawFrame: pts = $pts , max = $targetPts" }
                }
                // The clamp keeps pts at or below targetPts: 540 with targetPts 520 becomes 520.
                pts = min(pts, targetPts)
                // A new frame is copied only while framePts and pts are both more than 80 below
                // targetPts, or when the cache is not valid for this source. Example: targetPts
                // 1000 and framePts 950 give pts 950, which is not below 920, so the cached frame
                // is reused.
                if ((framePts < targetPts - 80L && pts < targetPts - 80L) || !extra.isCacheValid(source)) {
                    // A frame from onInterceptFrame is drawn by textureFilter; without one, the
                    // OES renderer copies textureId into a 2D texture. A null renderer or filter
                    // leaves the frame with its defaults.
                    val outputFrame = listener?.onInterceptFrame()

                    val frame = RenderFrame()
                    if (outputFrame == null) {
                        extra.renderer?.let {
                            frame.textureId = it.renderToTexture(extra.textureId)
                            frame.width = it.width
                            frame.height = it.height
                        }
                    } else {
                        extra.textureFilter?.let {
                            it.setFrameData(outputFrame)
                            frame.textureId = it.renderTexture()
                            frame.width = it.width
                            frame.height = it.height
                        }

                    }
                    // A pts that goes backwards is only logged; lastOutputPts still takes the
                    // smaller value.
                    if (extra.lastOutputPts > pts) {
                        AppLogger.log("ExtraSurface") { "last output pts = ${extra.lastOutputPts} > pts = $pts" }
                    }
                    extra.lastOutputPts = pts
                    frame.timestamp = extra.lastOutputPts
                    extra.entry = extra.CacheEntry().apply {
                        this.filter = frame
                        this.mediaSource = source
                    }
                } else {
                    // Close to the target pts: show the last frame again
                    val cached = extra.cachedEntry!!
                    extra.entry = cached
                    val frame = cached.filter
                    // The reused frame is restamped to targetPts - 80, and pts follows, so maxPts
                    // below settles at that value.
                    frame?.timestamp = targetPts - 80L
                    pts = targetPts - 80L
                    logVerbose("ExtraSurface") { "*********** onDrawFrame: max pts return last frame" }
                }
                // If extra.framePts has changed since it was read above, maxPts resets to -1 so
                // the next max(framePts, maxPts) follows framePts; otherwise it keeps this draw's
                // pts.
                extra.maxPts = if (framePts != extra.framePts) {
                    -1L
                } else {
                    pts
                }
            }
            // Every draw, jump frames included, queues message 2001 with the current source id on
            // the request handler, to be delivered 40 ms later.
            val msg = Message.obtain()
            msg.what = 2001
            msg.obj = source?.id
            extra.requestHandler?.sendMessageDelayed(msg, 40L)
            // Posted to the UI thread, so the position is read there when the callback runs.
            timeChangeListener?.let { listener -> post { listener.onTimeChanged(getCurrentPosition()) } }
            extra.pendingJump = false
            // Whatever entry this draw showed becomes the cache for the next draw, whichever
            // branch chose it.
            extra.cachedEntry = extra.entry
            extra.cachedEntry?.let { pending ->
                val data = pending.filter
                val currentSource = pending.mediaSource
                // The clip's size wins over the frame's own size, and rotation comes from the
                // player's current video format.
                val videoWidth = currentSource?.width ?: data?.width ?: 0
                val videoHeight = currentSource?.height ?: data?.height ?: 0
                val rotation = player.exoPlayer?.videoFormat?.rotationDegrees ?: 0
                // A height of 0 or a missing frame skips the renderer call for this draw entirely.
                if (videoHeight > 0 && data != null) {
                    data.degree = rotation
                    data.width = videoWidth
                    data.height = videoHeight
                    frameInfo.clipRect = currentSource?.cropRect
                    frameInfo.rotate = currentSource?.rotation ?: 0
                    frameInfo.name = currentSource?.name
                    renderInput.frameFilter = data
                    renderInput.extra = frameInfo

                    fun resetRenderState() {
                        transitionFrame = 0
                        transitionProgress = 0f
                        transitionState = null
                        transitionSlow = false
                    }

                    // Transition handling runs only for an EditPreviewRender. For other renderers
                    // the transition fields keep their last values and are passed on as they are.
                    val preview = renderer as? EditPreviewRender
                    if (preview != null) {
                        val holder = preview.transitionProcessor
                        val decoder = preview.transitionDecoder
                        if (decoder != null && holder != null) {
                            if (decoder.released) {
                                resetRenderState()
                            } else {
                                val targetId = currentSource?.id
                                // A range that belongs to another mediaId counts as 0 to 0.
                                val range = holder.range
                                    ?.takeIf { it.mediaId == targetId }?.range
                                val start = range?.lower ?: 0L
                                val end = range?.upper ?: 0L
                                val currentTime = data.timestamp
                                // Transition frames are built while the frame's timestamp lies in
                                // the range and the decoder targets a clip other than the one
                                // playing.
                                if (currentTime in start..end && targetId != decoder.targetId) {
                                    // Each draw adds 40/(end - start): a range 1000 to 2000 adds
                                    // 0.04, so progress reaches 1 after 25 draws. If start equals
                                    // end, the float division gives infinity, which the min caps
                                    // at 1.
                                    transitionProgress += 40f / (end - start)
                                    transitionProgress = min(1f, transitionProgress)
                                    val slow = transitionSlow
                                    // Take the next transition frame from the decoder
                                    val polled: RenderInput? = run poll@{
                                        // The poll returns null when nothing can be shown. Static
                                        // images keep the frame decoded at 0, and slow mode waits
                                        // on waitFrame with 100 instead of reading the queue.
                                        if (decoder.isInvalid(decoder.targetId)) {
                                            return@poll null
                                        }
                                        if (decoder.isStaticImage(decoder.targetId)) {
                                            if (decoder.hasNoFrame()) {
                                                decoder.decodeFrameAt(0, decoder.targetId)
                                                    ?.let { decoder.renderFrame(it) }
                                            }
                                            return@poll decoder.currentInput
                                        }
                                        if (slow) {
                                            val current = decoder.currentInput
                                            if (decoder.hasNoFrame() || current?.frame?.isEnd() == false) {
                                                decoder.waitFrame(100, decoder.targetId)
                                                    ?.let { decoder.renderFrame(it) }
                                            }
                                            return@poll decoder.currentInput
                                        }
                                        val decodeId = decoder.targetId
                                        // Picks the frame to request next. Example with a cache of
                                        // 20: progress 0.1 gives 0, 0.2 gives 1, 0.5 gives (0.5 -
                                        // 0.2) × 20 = 6, and 0.95 gives 0.95 × 19 = 18. An empty
                                        // cache gives -1.
                                        val index: Int = if (decoder.isStaticImage(decodeId)) {
                                            0
                                        } else {
                                            val size = (decoder.frameCache[decodeId] as ArrayList<*>?)?.size ?: 0
                                            if (size <= 0) {
                                                -1
                                            } else {
                                                val progress = transitionProgress.toDouble()
                                                var frameIndex = when {
                                                    progress < 0.15 -> 0
                                                    progress < 0.25 -> 1
                                                    progress < 0.9 -> ((progress - 0.2) * size).toInt()
                                                    else -> (transitionProgress * (size - 1)).toInt()
                                                }
                                                // Between 0.25 and 0.9 the formula can reach the
                                                // cache size, so the index is clamped to the last
                                                // frame.
                                                if (frameIndex >= size) {
                                                    frameIndex = max(size - 1, 0)
                                                }
                                                frameIndex
                                            }
                                        }
                                        // Under decoder.lock the queue and currentInput are
                                        // checked together. With neither, it asks for frames 0, 1
                                        // and 2 (only 0 for an image) and shows nothing. With an
                                        // empty queue but a current frame, it asks for index and
                                        // reuses that frame. Otherwise it renders the next queued
                                        // frame.
                                        synchronized(decoder.lock) {
                                            val queued = decoder.frameQueue.size
                                            if (queued <= 0 && decoder.currentInput == null) {
                                                val id = decoder.targetId
                                                decoder.requestDecode(0, id)
                                                if (!decoder.isStaticImage(id)) {
                                                    decoder.requestDecode(1, id)
                                                    decoder.requestDecode(2, id)
                                                }
                                                logWarn("TransitionDecoder") {
                                                    "method->pollRenderFrame no buffered frame"
                                                }
                                                return@poll null
                                            }
                                            if (queued <= 0 && decoder.currentInput != null) {
                                                decoder.requestDecode(index, decoder.targetId)
                                                logWarn("TransitionDecoder") {
                                                    "method->pollRenderFrame exist buffered frame"
                                                }
                                                return@poll decoder.currentInput
                                            }
                                            (decoder.frameQueue.poll() as FrameData?)
                                                ?.let { decoder.renderFrame(it) }
                                        }
                                        // Only after a queued frame was consumed is the frame for
                                        // index requested, outside the lock.
                                        decoder.requestDecode(index, decoder.targetId)
                                        decoder.currentInput
                                    }
                                    val targetFrame = polled?.frame
                                    // A poll without an image, or with transition type NONE,
                                    // clears the state and leaves slow mode.
                                    if (polled != null && targetFrame != null &&
                                        polled.extra?.transition != TransitionType.NONE
                                    ) {
                                        if (slow) {
                                            // In slow mode a new state is built only when the
                                            // existing one is still incomplete, and it is then
                                            // marked complete. A null or complete state is kept as
                                            // it is.
                                            if (transitionState?.complete == false) {
                                                transitionState = RenderInput()
                                                val frame = RenderFrame()
                                                glFilter?.apply {
                                                    setFrameData(targetFrame)
                                                    frame.textureId = renderTexture()
                                                    frame.height = height
                                                    frame.width = width
                                                }
                                                transitionState?.apply {
                                                    this.frameFilter = frame
                                                    this.extra = polled.extra
                                                    this.frame = null
                                                    this.complete = true
                                                }
                                            }
                                        } else {
                                            // Outside slow mode a fresh state is built on every
                                            // draw, and complete turns true once progress reaches
                                            // 0.85.
                                            transitionState = RenderInput()
                                            val beginTime = System.currentTimeMillis()
                                            val frame = RenderFrame()
                                            glFilter?.apply {
                                                setFrameData(targetFrame)
                                                frame.textureId = renderTexture()
                                                frame.height = height
                                                frame.width = width
                                            }
                                            transitionState?.apply {
                                                this.frameFilter = frame
                                                this.extra = polled.extra
                                                this.frame = null
                                                this.complete = transitionProgress >= 0.85
                                            }
                                            // Drawing the transition frame took too long: switch to slow mode
                                            transitionSlow = System.currentTimeMillis() - beginTime >= 18L
                                        }
                                        // The renderer reads the blend amount from the state's
                                        // extra, so it is refreshed after either path.
                                        transitionState?.extra?.progress = transitionProgress
                                    } else {
                                        transitionSlow = false
                                        transitionState = null
                                    }
                                } else {
                                    resetRenderState()
                                }
                            }
                        } else {
                            resetRenderState()
                        }
                    }
                    // The renderer receives the shared renderInput plus the transition frame,
                    // which may be null.
                    renderer?.onDrawFrame(gl, renderInput, transitionState)
                }
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        logVerbose("ExoMediaView") { "onSurfaceCreated" }
        renderer?.onSurfaceCreated(gl, config)
        // Any earlier glFilter belonged to a GL context that no longer exists.
        glFilter = null
        // Stops the previous request handler's thread before a new ExtraSurface replaces it.
        extraSurface?.requestHandler?.looper?.quitSafely()
        extraSurface = ExtraSurface(context).also { extra ->
            logVerbose("ExtraSurface") { "--onSurfaceCreated--" }
            extra.renderer = OesTextureFilter(context).apply {
                createProgram()
                val textures = IntArray(1)
                // One external texture is created for the decoder's output; external OES textures
                // accept only CLAMP_TO_EDGE wrapping, set below.
                GLES20.glGenTextures(1, IntBuffer.wrap(textures))
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
                GLES20.glTexParameteri(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR
                )
                GLES20.glTexParameteri(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
                )
                GLES20.glTexParameteri(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE
                )
                GLES20.glTexParameteri(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE
                )
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
                // Reads and clears any pending GL error flag; the value is not checked.
                GLES20.glGetError()
                extra.textureId = textures[0]
                extra.surfaceTexture?.release()
                // The decoder renders into surface. Each new image calls back into extra,
                // and updateTexImage in onDrawFrame latches it into textureId.
                extra.surfaceTexture = SurfaceTexture(extra.textureId).apply {
                    setOnFrameAvailableListener(extra)
                }
                extra.surface?.release()
                extra.surface = Surface(extra.surfaceTexture)
                // textureFilter draws frames handed over by onInterceptFrame in onDrawFrame.
                extra.textureFilter = GlFilter(context).apply {
                    createProgram()
                }
            }
        }
        // Runs last because initializePlayer returns early until surface exists.
        initializePlayer()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        // Each size change releases the previous glFilter and builds a new one.
        glFilter?.release()
        glFilter = GlFilter(context).apply {
            createProgram()
        }
        renderer?.onSurfaceChanged(gl, width, height)
        extraSurface?.let { extra ->
            logVerbose("ExtraSurface") { "--onSurfaceChanged--" }
            // Sets the default buffer size for images the producer queues without an explicit
            // size, so they match the view.
            extra.surfaceTexture?.setDefaultBufferSize(width, height)
            // The OES renderer takes the new viewport and resizes, and the intercept filter takes
            // the same viewport.
            extra.renderer?.apply {
                viewportWidth = width
                viewportHeight = height
            }?.resize(width, height)
            extra.textureFilter?.apply {
                viewportWidth = width
                viewportHeight = height
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        logVerbose("ExoMediaView") { "surfaceCreated" }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        logVerbose("ExoMediaView") { "surfaceDestroyed" }
    }

    /**
     * Carries the seek arguments to the UI thread and picks the SeekParameters there.
     */
    private class SeekTask(
        val view: ExoMediaView,
        val positionMs: Long,
        val playWhenReady: Boolean,
        val exact: Boolean
    ) : Runnable {
        override fun run() {
            view.seekWithParameters(
                positionMs,
                playWhenReady,
                if (exact) SeekParameters.EXACT else SeekParameters.CLOSEST_SYNC
            )
        }
    }

    private class InitializeTask(
        val player: EditPlayer,
        val extraSurface: ExtraSurface,
        val position: Long,
        val pts: Long,
        val currentSource: MediaSourceData?
    ) : Runnable {
        /**
         * Uses the ExtraSurface captured when the task was posted, even if onSurfaceCreated has
         * replaced it since.
         */
        override fun run() {
            player.initializePlayer(extraSurface)
        }
    }

    /**
     * Pauses only when the player is playing and force is false; with force it resumes.
     * pause() on a player that is not playing leaves it paused, and start() always resumes.
     */
    private class PauseTask(val player: EditPlayer, val force: Boolean = false) : Runnable {
        /**
         * A failing pause is recorded to Crashlytics and swallowed; start() is not wrapped, so its
         * exceptions propagate.
         */
        override fun run() {
            if (player.isPlaying() && !force) {
                runCatching {
                    player.pause()
                }.onFailure { e ->
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else if (force) {
                player.start()
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}

/**
 * Inline, so the message lambda builds its string only when VERBOSE is loggable. Each line is
 * prefixed with the calling thread's name and may also go to the in-memory list and the log file.
 */
private inline fun logVerbose(tag: String, message: () -> String) {
    if (AppLogger.isLoggable(Log.VERBOSE)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.v(tag, text)
        if (AppLogger.keepInMemory) {
            AppLogger.memoryLogs.add(Pair(tag, text))
        }
        if (AppLogger.writeToFile) {
            LogWriter.v(tag, text)
        }
    }
}

/**
 * Same path as logVerbose, at INFO level.
 */
private inline fun logInfo(tag: String, message: () -> String) {
    if (AppLogger.isLoggable(Log.INFO)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.i(tag, text)
        if (AppLogger.keepInMemory) {
            AppLogger.memoryLogs.add(Pair(tag, text))
        }
        if (AppLogger.writeToFile) {
            LogWriter.i(tag, text)
        }
    }
}

/**
 * Same path as logVerbose, at WARN level.
 */
private inline fun logWarn(tag: String, message: () -> String) {
    if (AppLogger.isLoggable(Log.WARN)) {
        val text = "Thread[${Thread.currentThread().name}]: ${message()}"
        Log.w(tag, text)
        if (AppLogger.keepInMemory) {
            AppLogger.memoryLogs.add(Pair(tag, text))
        }
        if (AppLogger.writeToFile) {
            LogWriter.w(tag, text)
        }
    }
}
