/*
 * Renders the editor preview one frame at a time on the GL thread. onSurfaceCreated builds the GL
 * program of every stage, and onSurfaceChanged gives each stage the canvas size. Each drawFrame
 * then sends the current frame, and an optional next frame, through processFrame and
 * processTexture: raw data to texture, rotation, colour lookup, crop and canvas ratio. It blends
 * the two results with the active transition filter, draws the chosen texture, and draws image
 * overlays and the watermark on top. The ratio and image-list setters take the same lock as
 * drawFrame, so their changes land between frames, and needsUpdate makes the next draw report a
 * fitted size to sizeListener.
 */
package com.synerix.android.lib.media.fulleditor.preview

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.opengl.GLES20
import android.opengl.GLUtils
import com.synerix.android.recorder.base.RecLogger
import android.text.TextUtils
import android.util.Log
import text.StringBuilders
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.ImageInfo
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType
import com.synerix.android.lib.media.editor.bean.WaterMarkInfo
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionDecoder
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionMapper
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionProcessor
import com.synerix.android.lib.media.fulleditor.preview.ui.TransitionResType
import com.synerix.android.lib.media.gles.filter.TextureFilter
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import effect.CanvasRatioFilter
import effect.ExtraFilter
import effect.LutFilter
import app.gl.render.BitmapRenderer
import app.gl.render.FrameCaptureFilter
import app.gl.render.ImageRenderer
import app.gl.render.RotationFilter
import app.video.model.FrameExtra
import app.video.model.FrameHolder
import text.StringBuilders as LogFormatter
import com.synerix.android.lib.media.glbase.egl.IRenderer
import filter.FrameFilter
import texture.FrameSize
import transition.TransitionFilter
import transitions.DreamyZoomTransitionFilter
import transitions.PageTransitionFilter
import transitions.RotateScaleTransitionFilter
import transitions.SlideTransitionFilter
import transitions.WipeTransitionFilter
import java.io.IOException
import java.io.InputStream
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Implements the renderer callbacks for FrameHolder items. useCanvasSize only decides whether the
 * watermark is placed against the whole canvas or against the processed frame size.
 */
internal class EditPreviewRender(
    context: Context?,
    val useCanvasSize: Boolean
) : IRenderer<FrameHolder> {

    /**
     * Held so that updateTransition and applyExtraFilter can build filters later. onDestroy sets
     * it to null, after which neither can create a new filter.
     */
    private var context: Context? = context

    /**
     * First stage, which uploads raw FrameData into a texture in processFrame. It is built even
     * when context is null, unlike the rotation, crop, ratio, lookup and transition stages.
     */
    private var textureFilter: TextureFilter? = null

    /**
     * Final stage, which draws the chosen texture to the surface using the clear colour copied
     * from backgroundColor.
     */
    private var backgroundFilter: ImageRenderer? = null

    /**
     * Fits the frame into the resolved canvas ratio, and is skipped when that ratio is zero or
     * negative.
     */
    private var canvasRatioFilter: CanvasRatioFilter? = null

    /**
     * Crops every processed frame to the extra's clipRect, or to textureRect when the extra has
     * none.
     */
    private var cropFilter: FrameCaptureFilter? = null

    /**
     * A single renderer shared by every image overlay and the watermark. Each draw binds its own
     * bitmap and marks the texture dirty when the bitmap object changes.
     */
    private var overlayRenderer: BitmapRenderer? = null

    /**
     * Runs only when the frame's own degree plus the edit rotation is non-zero.
     */
    private var rotateFilter: RotationFilter? = null

    /**
     * Colour lookup stage, which also holds the loaded lookup texture and its asset path.
     * processTexture replaces both when the filter type changes.
     */
    private var lutFilter: LutFilter? = null

    /**
     * Blends the current and next textures. updateTransition replaces it when the next clip's
     * transition changes, and it is null when the mapped type has no filter.
     */
    private var transitionFilter: TransitionFilter? = null

    /**
     * The last transition applied, compared in updateTransition so the filter is rebuilt only on
     * an actual change.
     */
    private var transitionResType: TransitionResType = TransitionResType.NONE

    /**
     * Surface size from onSurfaceChanged. It serves as the viewport of every stage, as the input
     * for fitting the reported size, and, with useCanvasSize, as the frame for placing the
     * watermark.
     */
    private var canvasWidth = 0

    private var canvasHeight = 0

    /**
     * Created on first use by applyExtraFilter for the next frame, and released in drawFrame as
     * soon as a draw has no next frame.
     */
    private var extraFilter: ExtraFilter? = null

    /**
     * Private copy filled by setImageList. Its entries are drawn as overlays while their time
     * range covers the frame timestamp.
     */
    private var imageList: ArrayList<ImageInfo>? = null

    /**
     * Drawn last, on top of the image overlays, on every frame while it is set.
     */
    var waterMark: WaterMarkInfo? = null

    /**
     * Receives the fitted preview size on any draw where needsUpdate is set.
     */
    var sizeListener: SizeChangeListener? = null

    /**
     * @see RatioType
     */
    @Volatile
    private var ratioType: RatioType = RatioType.ORIGINAL

    /**
     * [ratioType] == RatioType.ORIGINAL 时启用此变量
     */
    @Volatile
    private var ratioValue: Float = ratioType.getValue()

    /**
     * Unit rectangle used as the crop rect whenever a frame's extra carries no clipRect.
     */
    @Volatile
    private var textureRect = RectF(0f, 0f, 1f, 1f)

    /**
     * Guards the ratio fields, the image list and the whole of drawFrame, so the setters never
     * change state halfway through a frame.
     */
    private val lock = Object()

    /**
     * Channels run 0..255 and are turned into 0..1 floats in onSurfaceCreated; for example, (255,
     * 128, 0) becomes (1.0, about 0.502, 0.0).
     */
    private var backgroundColor = Triple(0, 0, 0)

    /**
     * Starts true so the first drawn frame reports its size. refresh, onSurfaceChanged and both
     * ratio setters set it again, and drawFrame clears it when it reports.
     */
    @Volatile
    private var needsUpdate = true

    /** The colour (0..255 channels) around the frame where the canvas ratio leaves room. */
    var clearColor: Triple<Int, Int, Int>
        get() = backgroundColor
        set(value) {
            // The value is only stored here. The background renderer receives it in
            // onSurfaceCreated, so a later change reaches it only when the surface is created
            // again.
            backgroundColor = value
        }

    /** A new edit is shown: the preview size is reported again on the next frame. */
    fun reset() = refresh()

    /**
     * Makes the next drawFrame recompute the fitted size and call sizeListener, even if nothing
     * else changed.
     */
    fun refresh() {
        needsUpdate = true
    }

    // decoder
    var transitionDecoder: TransitionDecoder? = null

    var transitionProcessor: TransitionProcessor? = null

    /**
     * Output record shared by every processing call in one draw. The next frame writes it first
     * and the current frame then overwrites it, so after both calls it holds the current frame's
     * size, timestamp and ratio.
     */
    private val frameInfo = FrameSize()

    /**
     * Reused description of the texture made from raw frame data, handed from processFrame to
     * processTexture.
     */
    private val sourceInfo = FrameFilter()

    /**
     * Builds each stage's GL program and must run before any draw, since processing skips every
     * stage that is still null. Each glGetError call reads and clears the GL error flag, so an
     * error left by one program's creation is not seen by a later check.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // verbose log, optionally kept in memory and written to file
        if (LogUtil.isLoggable(2)) {
            val message = LogFormatter.format(
                "Thread[", Thread.currentThread().name, "]: onSurfaceCreated", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }

        textureFilter = TextureFilter(context).apply {
            createProgram()
        }
        GLES20.glGetError()

        canvasRatioFilter = context?.let { CanvasRatioFilter(it) }?.apply {
            createProgram()
        }
        GLES20.glGetError()

        cropFilter = context?.let { FrameCaptureFilter(it) }?.apply {
            createProgram()
        }
        GLES20.glGetError()

        backgroundFilter = ImageRenderer(context).apply {
            createProgram()
        }.apply {
            clearColor[0] = backgroundColor.first.toFloat() / 255f
            clearColor[1] = backgroundColor.second.toFloat() / 255f
            clearColor[2] = backgroundColor.third.toFloat() / 255f
        }
        GLES20.glGetError()

        overlayRenderer = BitmapRenderer(context).apply {
            createProgram()
        }
        GLES20.glGetError()

        rotateFilter = context?.let { RotationFilter(it) }?.apply {
            createProgram()
        }
        GLES20.glGetError()

        lutFilter = context?.let { LutFilter(it) }?.apply {
            createProgram()
        }
        GLES20.glGetError()

        // Starts with the slide filter and argument 2, which is the same filter that
        // updateTransition builds for TransitionType.NONE.
        transitionFilter = context?.let { SlideTransitionFilter(it, 2) }?.apply {
            createProgram()
        }
        GLES20.glGetError()
    }

    /**
     * Stores the canvas size and makes it the viewport of every stage. Only the ratio, rotation
     * and lookup stages are also resized here; crop is resized per frame in processTexture and the
     * transition filter in drawFrame.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "onSurfaceChanged: width = $width , height = $height", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }

        // A new canvas size changes the fitted preview size, so it is reported again on the next
        // draw.
        needsUpdate = true

        canvasWidth = width
        canvasHeight = height
        textureFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
        overlayRenderer?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
        backgroundFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
        canvasRatioFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }?.resize(width, height)
        cropFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
        rotateFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }?.resize(width, height)
        lutFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
            ?.resize(width, height)
        transitionFilter?.apply {
            this.viewportWidth = width
            this.viewportHeight = height
        }
    }

    /**
     * Sets the ratio used while ratioType is ORIGINAL. It takes effect from the next
     * processTexture call and also triggers a size report.
     */
    fun setOriginalCanvasRatioValue(ratioValue: Float) {
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "setOriginalCanvasRatioValue ratioValue = $ratioValue", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }
        synchronized(lock) {
            needsUpdate = true
            this.ratioValue = ratioValue
        }
    }

    /**
     * Chooses the canvas ratio. For any type other than ORIGINAL the type's own getValue() is used
     * and ratioValue is ignored.
     */
    fun setCanvasRatioType(ratioType: RatioType) {
        if (LogUtil.isLoggable(2)) {
            val message = StringBuilders.buildLogLine(
                "Thread[", Thread.currentThread().name, "]: ",
                "setCanvasRatioType ratioType = $ratioType", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }

        synchronized(lock) {
            needsUpdate = true
            this.ratioType = ratioType
        }
    }

    /**
     * Copies the given overlays into imageList with addAll, so later edits to the caller's list
     * are not seen, though the ImageInfo objects themselves are shared. Passing null removes all
     * overlays.
     */
    fun setImageList(list: ArrayList<ImageInfo>?) {
        if (LogUtil.isLoggable(2)) {
            val message = LogFormatter.format(
                "Thread[", Thread.currentThread().name, "]: setImageList", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }

        synchronized(lock) {
            if (list != null) {
                if (this.imageList == null) {
                    this.imageList = ArrayList()
                }
                imageList?.apply {
                    this.clear()
                }
                imageList?.apply {
                    this.addAll(list)
                }
            } else {
                this.imageList = null
            }
        }
    }

    /**
     * Uploads a raw frame through textureFilter and records the resulting texture, size, timestamp
     * and degree in sourceInfo, then runs the rest of the chain through processTexture. Returns -1
     * when frame is null; with no textureFilter, the texture id and size passed on are 0.
     */
    fun processFrame(
        frame: FrameData?,
        extra: FrameExtra?,
        size: FrameSize?
    ): Int {
        // chain 1
        frame?.also { data ->
            var textureId = 0
            var surfaceWidth = 0
            var surfaceHeight = 0
            textureFilter?.apply {
                setFrameData(data)
                textureId = renderTexture()
                surfaceHeight = this.surfaceHeight
                surfaceWidth = this.surfaceWidth
            }

            sourceInfo.timestamp = frame.timestamps
            sourceInfo.width = surfaceWidth
            sourceInfo.height = surfaceHeight
            sourceInfo.textureId = textureId
            sourceInfo.degree = frame.degree

            return processTexture(sourceInfo, extra, size)
        }
        return -1
    }

    /**
     * Runs a texture through the rotation, colour lookup, crop and canvas-ratio stages in that
     * order and returns the last texture id. Each stage takes the previous output texture and size
     * and hands back its own. When size is given, it receives the final width and height, the
     * input timestamp and the resolved ratio.
     */
    fun processTexture(
        frameFilter: FrameFilter,
        extra: FrameExtra?,
        size: FrameSize?
    ): Int {
        var surfaceWidth = frameFilter.width
        var surfaceHeight = frameFilter.height
        var textureId = frameFilter.textureId
        val degree = frameFilter.degree
        val timestamp = frameFilter.timestamp

        // Without an extra, the whole texture is kept and no edit rotation is added.
        val clipRect = extra?.clipRect ?: textureRect
        val rotate = extra?.rotate ?: 0
        // chain 2
        if (degree + rotate != 0) {
            rotateFilter?.apply {
                this.surfaceWidth = surfaceWidth
                this.surfaceHeight = surfaceHeight
                this.setRotation((degree + rotate).toFloat())
                textureId = this.renderToTexture(textureId)
                surfaceHeight = this.surfaceHeight
                surfaceWidth = this.surfaceWidth
            }
        }
        // A null extra resolves to ORIGINAL, which is why extra!! below cannot fail.
        val filter = extra?.filter ?: FilterType.ORIGINAL
        // chain 3
        if (filter != FilterType.ORIGINAL) {
            lutFilter?.apply {
                // Filter types with no asset give null, and the lookup stage is then skipped for
                // that frame.
                val lutPath = when (extra!!.filter) {
                    FilterType.F1 -> "filter/edit_filter_F1.png"
                    FilterType.F2 -> "filter/edit_filter_F2.png"
                    FilterType.F3 -> "filter/edit_filter_F3.png"
                    FilterType.F4 -> "filter/edit_filter_F4.png"
                    FilterType.F5 -> "filter/edit_filter_F5.png"
                    FilterType.F6 -> "filter/edit_filter_F6.png"
                    FilterType.BW1 -> "filter/edit_filter_BW1.png"
                    FilterType.BW2 -> "filter/edit_filter_BW2.png"
                    FilterType.BW3 -> "filter/edit_filter_BW3.png"
                    else -> null
                }
                lutPath?.also { path ->
                    // reload the lookup texture from assets only when the filter changes
                    if (path != lutAssetPath) {
                        // The previous lookup texture is deleted before a new one is generated, so
                        // each lookup filter keeps one lookup texture alive at most.
                        if (lutTextureId != 0) {
                            GLES20.glDeleteTextures(1, intArrayOf(lutTextureId), 0)
                            lutTextureId = 0
                        }
                        lutAssetPath = path
                        val textures = IntArray(1)
                        GLES20.glGenTextures(1, textures, 0)
                        // Decoding and upload happen only when GL returned a texture name. The
                        // bitmap is recycled right after texImage2D has copied it.
                        if (textures[0] != 0) {
                            var bitmap: Bitmap? = null
                            val assets: AssetManager = this.context.resources.assets
                            try {
                                val stream: InputStream = assets.open(path)
                                bitmap = BitmapFactory.decodeStream(stream)
                                stream.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            if (bitmap != null) {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
                                GLES20.glTexParameteri(
                                    GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_MAG_FILTER,
                                    GLES20.GL_LINEAR
                                )
                                GLES20.glTexParameteri(
                                    GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_MIN_FILTER,
                                    GLES20.GL_LINEAR
                                )
                                GLES20.glTexParameteri(
                                    GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_WRAP_S,
                                    GLES20.GL_CLAMP_TO_EDGE
                                )
                                GLES20.glTexParameteri(
                                    GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_WRAP_T,
                                    GLES20.GL_CLAMP_TO_EDGE
                                )
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                                bitmap.recycle()
                            } else {
                                Log.e("OPEN_GL_UTILS", "null bitmap by :$path")
                            }
                        }
                        // A zero texture name ends the frame with an exception that propagates out
                        // of drawFrame.
                        if (textures[0] == 0) {
                            throw RuntimeException("Error loading texture.")
                        }
                        lutTextureId = textures[0]
                    }
                    this.surfaceWidth = surfaceWidth
                    this.surfaceHeight = surfaceHeight
                    textureId = this.renderToTexture(textureId)
                    surfaceHeight = this.surfaceHeight
                    surfaceWidth = this.surfaceWidth
                }
            }
        }

        // chain4
        cropFilter?.apply {
            // Resized to the incoming size on every frame, because the earlier stages may have
            // changed it.
            resize(surfaceWidth, surfaceHeight)
            this.surfaceWidth = surfaceWidth
            this.surfaceHeight = surfaceHeight
            cropRect = clipRect
            textureId = this.renderToTexture(textureId)
            surfaceHeight = this.surfaceHeight
            surfaceWidth = this.surfaceWidth
        }

        // chain5
        var canvasRatio = ratioType.getValue()
        // For example, with ratioType ORIGINAL and ratioValue 0.75 the ratio is 0.75, and any
        // other type uses its own value. A result of 0 or below skips the canvas stage but is
        // still reported through size.
        if (ratioType == RatioType.ORIGINAL) {
            canvasRatio = ratioValue
        }
        if (canvasRatio > 0) {
            canvasRatioFilter?.apply {
                this.surfaceWidth = surfaceWidth
                this.surfaceHeight = surfaceHeight
                this.ratio = canvasRatio
                textureId = this.renderToTexture(textureId)
                surfaceHeight = this.surfaceHeight
                surfaceWidth = this.surfaceWidth
            }
        }

        size?.also {
            it.width = surfaceWidth
            it.height = surfaceHeight
            it.timestamp = timestamp
            it.ratio = canvasRatio
        }
        // Clears any GL error left by the chain.
        GLES20.glGetError()

        return textureId
    }


    /**
     * Delegates to drawFrame with the current holder and the optional next one.
     */
    override fun onDrawFrame(gl: GL10?, current: FrameHolder?, next: FrameHolder?) {
        drawFrame(current, next)
    }

    /**
     * Produces one preview frame under the lock and does nothing when current is null. It
     * processes next before current, so frameInfo ends with the current frame's values. It then
     * picks what to show, draws it, reports the size if needed, and draws the overlays.
     */
    private fun drawFrame(current: FrameHolder?, next: FrameHolder?) {
        current ?: return
        synchronized(lock) {
            // trans
            var nextTextureId = -1
            // For the next frame, raw frame data wins over a ready texture; for the current frame
            // below, the order is reversed.
            val nextFrame = next?.frame
            val nextFrameFilter = next?.frameFilter
            val nextFrameExtra = next?.extra
            if (nextFrame != null) {
                nextFrameExtra?.also {
                    // The transition comes from the next clip's extra, so the filter is switched
                    // before any blending starts.
                    updateTransition(TransitionMapper.toResType(it.transition))
                }
                nextTextureId = processFrame(nextFrame, nextFrameExtra, frameInfo)
                // Only the next frame passes through the extra filter, which is sized to the frame
                // but uses the canvas viewport.
                nextTextureId = applyExtraFilter(nextTextureId, frameInfo.width, frameInfo.height)
            } else if (nextFrameFilter != null) {
                nextFrameExtra?.also {
                    updateTransition(TransitionMapper.toResType(it.transition))
                }
                nextTextureId = processTexture(nextFrameFilter, nextFrameExtra, frameInfo)
                nextTextureId = applyExtraFilter(nextTextureId, frameInfo.width, frameInfo.height)
            } else {
                // With no next frame the extra filter is freed, so it exists only while next
                // frames keep arriving.
                extraFilter?.release()
                extraFilter = null
            }

            // current
            var currentTextureId = -1
            if (current.frameFilter != null) {
                currentTextureId = processTexture(current.frameFilter, current.extra, frameInfo)
            } else if (current.frame != null) {
                currentTextureId = processFrame(current.frame, current.extra, frameInfo)
            }

            var surfaceWidth = frameInfo.width
            var surfaceHeight = frameInfo.height
            val timestamp = frameInfo.timestamp
            val ratio = frameInfo.ratio

            // draw
            var transitionTextureId = -1
            // A transition needs both textures. If either side produced none, or no filter is
            // mapped, the draw falls back to a single texture.
            if (currentTextureId != -1 &&
                nextTextureId != -1 &&
                transitionFilter != null
            ) {
                transitionFilter?.apply {
                    this.setSurfaceSize(surfaceWidth, surfaceHeight)
                    this.resize(surfaceWidth, surfaceHeight)
                    // Progress comes from the next frame's extra; without one, the filter keeps
                    // whatever progress it last had.
                    nextFrameExtra?.also {
                        progress = it.progress
                    }
                    transitionTextureId =
                        this.applyTransition(currentTextureId, nextTextureId)
                    GLES20.glGetError()
                    surfaceHeight = this.surfaceHeight
                    surfaceWidth = this.surfaceWidth
                }
            }
            // prefer the transition result, then the current frame, then the next frame
            if (transitionTextureId != -1) {
                currentTextureId = transitionTextureId
            }
            // For example, transition -1 with current 12 shows 12, while current -1 keeps next
            // (say 15), so a lone next frame is still drawn.
            if (currentTextureId != -1) {
                nextTextureId = currentTextureId
            }

            backgroundFilter?.apply {
                // Skips drawing when no stage produced a real texture, for example when both ids
                // are still -1.
                if (GLES20.glIsTexture(nextTextureId)) {
                    this.surfaceWidth = surfaceWidth
                    this.surfaceHeight = surfaceHeight
                    this.drawTexture(nextTextureId)
                }
            }

            // 更新external尺寸
            if (needsUpdate) {
                // Cleared before the listener runs, so a refresh requested during the callback is
                // kept for the next frame.
                needsUpdate = false
                // AspectRatioFit turns the frame ratio and the canvas size into the size reported
                // to the listener.
                val (externalWidth, externalHeight) = AspectRatioFit.fitSize(
                    ratio,
                    canvasWidth,
                    canvasHeight
                )
                sizeListener?.also {
                    it.onSizeChanged(externalWidth, externalHeight)
                }
            }

            imageList?.also { images ->
                images.forEach { image ->
                    val currentTime = timestamp.toInt()
                    if (currentTime in image.startTime..image.endTime) {
                        val imageRect = image.calculateRect(surfaceWidth, surfaceHeight)
                        overlayRenderer?.apply {
                            // The file path is decoded only while no display bitmap is cached.
                            // Once one is cached, an in-memory bitmap, when present, replaces it.
                            if (image.displayBitmap == null && !TextUtils.isEmpty(image.imagePath)) {
                                image.displayBitmap = BitmapFactory.decodeFile(image.imagePath)
                            } else {
                                image.bitmap?.also {
                                    image.displayBitmap = it
                                }
                            }
                            val displayBitmap = image.displayBitmap
                            // Identity check: the texture is uploaded again only when a different
                            // bitmap object is bound. Because the renderer is shared, drawing
                            // several overlays alternates bitmaps and uploads each time.
                            if (bitmap !== displayBitmap) {
                                bitmap = displayBitmap
                                textureDirty = true
                            }
                            // Rects from calculateRect are in pixels. For example, with
                            // viewportHeight 1920 and a rect at top 100 with height 200, viewY
                            // becomes 1920 - 100 - 200 = 1620.
                            viewWidth = imageRect.width().toInt()
                            viewHeight = imageRect.height().toInt()
                            viewX = imageRect.left.toInt()
                            // GL y axis starts at the bottom
                            viewY = (viewportHeight - imageRect.top - imageRect.height()).toInt()
                            // Keeps the rotation below 360 in magnitude; for example, 450 becomes
                            // 90.
                            rotation = image.rotation % 360
                        }
                        overlayRenderer?.drawBitmap()
                    } else {
                        // Leaving the time range drops the cached bitmap, so a path-based image is
                        // decoded again when it returns to range.
                        image.displayBitmap = null
                    }
                }
            }

            waterMark?.also {
                // With useCanvasSize, the watermark is placed against the whole surface; otherwise
                // it is placed against the processed frame size.
                val markRect =
                    if (useCanvasSize) it.calculateRect(canvasWidth, canvasHeight)
                    else it.calculateRect(surfaceWidth, surfaceHeight)
                overlayRenderer?.apply {
                    val markBitmap = it.bitmap
                    if (bitmap !== markBitmap) {
                        bitmap = markBitmap
                        textureDirty = true
                    }
                    viewWidth = markRect.width().toInt()
                    viewHeight = markRect.height().toInt()
                    viewX = markRect.left.toInt()
                    viewY = (viewportHeight - markRect.top - markRect.height()).toInt()
                    // The watermark is always drawn unrotated, replacing whatever rotation the
                    // last overlay left on the shared renderer.
                    rotation = 0
                }
                overlayRenderer?.drawBitmap()
            }
        }
    }

    /**
     * @param textureID, input texture
     * @param surfaceWidth, frame width
     * @param surfaceHeight, frame height
     */
    private fun applyExtraFilter(textureID: Int, surfaceWidth: Int, surfaceHeight: Int): Int {
        // Builds the filter on first use with the canvas as its viewport. It returns -1 when there
        // is no context and so no filter, and drawFrame treats -1 as no next texture.
        if (extraFilter == null) {
            extraFilter = context?.let { ExtraFilter(it).apply { createProgram() } }
            extraFilter?.viewportWidth = canvasWidth
            extraFilter?.viewportHeight = canvasHeight
        }
        // Resized to the given frame size on every call.
        extraFilter?.resize(surfaceWidth, surfaceHeight)
        return extraFilter?.renderToTexture(textureID) ?: -1
    }


    /**
     * Swaps the transition filter when the resource type changes: the old program is released, and
     * a new filter for the mapped TransitionType is built and given the canvas viewport. Types
     * without a case leave transitionFilter null, so drawFrame shows frames without blending. It
     * creates a GL program, and drawFrame calls it on the GL thread.
     */
    fun updateTransition(resType: TransitionResType) {
        if (transitionResType != resType) {
            transitionResType = resType
            transitionFilter?.release()
            context?.let {
                val type = TransitionMapper.toTransitionType(resType)
                // Each TransitionType picks a filter class and an argument, and several types
                // share a class with a different argument.
                this.transitionFilter = when (type) {
                    TransitionType.NONE -> SlideTransitionFilter(it, 2)
                    TransitionType.LEFT_TO_RIGHT -> SlideTransitionFilter(it, 1)
                    TransitionType.RIGHT_TO_LEFT -> WipeTransitionFilter(it, 0)
                    TransitionType.WIPE_LEFT -> WipeTransitionFilter(it, 1)
                    TransitionType.WIPE_RIGHT -> PageTransitionFilter(it, 1)
                    TransitionType.ROTATE_SCALE -> RotateScaleTransitionFilter(it)
                    TransitionType.INVERTED_PAGE -> PageTransitionFilter(it, 0)
                    TransitionType.DREAMY_ZOOM -> DreamyZoomTransitionFilter(it)
                    TransitionType.TRANSPARENT -> SlideTransitionFilter(it, 2)
                    TransitionType.DIRECTIONAL_WARP -> SlideTransitionFilter(it, 0)
                    else -> null
                }
                transitionFilter?.createProgram()
                transitionFilter?.apply {
                    this.viewportWidth = canvasWidth
                    this.viewportHeight = canvasHeight
                }
            }
        }
    }

    /**
     * Releases every stage's GL program and drops the context. Only extraFilter is also set to
     * null; the other fields keep their released filters.
     */
    override fun onDestroy() {
        if (LogUtil.isLoggable(2)) {
            val message = LogFormatter.format(
                "Thread[", Thread.currentThread().name, "]: onDestroy", "EditPreviewRender"
            )
            if (LogUtil.recordMemLog) {
                RecLogger.appendLog("EditPreviewRender", message, LogUtil.memLogs)
            }
            if (LogUtil.writeToFile) {
                L.log("EditPreviewRender", message)
            }
        }

        context = null
        textureFilter?.release()
        backgroundFilter?.release()
        canvasRatioFilter?.release()
        overlayRenderer?.release()
        rotateFilter?.release()
        lutFilter?.release()
        transitionFilter?.release()
        cropFilter?.release()
        extraFilter?.release()
        extraFilter = null
    }

}
