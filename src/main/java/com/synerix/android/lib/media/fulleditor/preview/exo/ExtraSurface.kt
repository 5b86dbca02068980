/*
 * Holds the state for drawing frames that a SurfaceTexture delivers: a handler thread for render
 * requests, the GL texture and filters, pts and flag bookkeeping, and a cache entry that pairs a
 * filter with a media source. When a frame arrives, onFrameAvailable drops any queued 2001
 * message, records the FrameSource's current media source and hands the SurfaceTexture to that
 * FrameSource to render. stopRequest drops the same message code and sets stopped. Fields marked
 * @Volatile make a write on one thread visible to reads on others.
 */
package com.synerix.android.lib.media.fulleditor.preview.exo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import android.view.Surface
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.gles.filter.TextureFilter
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import filter.FrameFilter
import com.synerix.android.lib.media.info.FrameData
import app.gl.render.ExternalOesFilter

class ExtraSurface(val context: Context) : SurfaceTexture.OnFrameAvailableListener {

    /**
     * Each instance starts its own HandlerThread while it is being constructed and binds the
     * Handler to that thread's looper, so this handler's messages run off the caller's thread.
     */
    internal val requestHandler: Handler? = run {
        val handlerThread = HandlerThread("requestRenderThread")
        handlerThread.start()
        Handler(handlerThread.looper, RequestCallback(this))
    }

    internal var surface: Surface? = null

    @Volatile
    internal var frameTime: Long = 0
    internal var textureId: Int = 0

    @Volatile
    internal var lastFrameId: Long = -1

    @Volatile
    internal var active = false

    internal var surfaceTexture: SurfaceTexture? = null

    @Volatile
    internal var frameAvailable = false

    @Volatile
    internal var stopped: Boolean = false

    internal var renderer: ExternalOesFilter? = null
    internal var textureFilter: TextureFilter? = null

    /**
     * Starts at the time of construction, not at the first request.
     */
    @Volatile
    internal var lastRequestMillis: Long = System.currentTimeMillis()

    //当前需要渲染的媒体数据
    @Volatile
    internal var currentSource: MediaSourceData? = null

    /**
     * Null until assigned elsewhere; while it is null, isCacheValid returns false.
     */
    var cachedEntry: CacheEntry? = null

    var entry: CacheEntry = CacheEntry()

    @Volatile
    var renderTime: Long = 0L

    var timestamp: Long = 0L

    var frameSource: FrameSource? = null

    var interceptListener: InterceptListener? = null

    // pts bookkeeping of the preview's draws: the time to reach (none by default, so each new
    // frame is drawn), the newest decoded frame's, the highest drawn and the last handed on
    @Volatile
    var targetPts = Long.MAX_VALUE
    @Volatile
    var framePts = 0L
    @Volatile
    var maxPts = -1L
    var lastOutputPts = 0L
    @Volatile
    var pendingJump = false

    /**
     * Applies only sizes where both sides are positive, and does nothing when no renderer is set;
     * a zero or negative size leaves the renderer unchanged and is only logged at WARN.
     */
    fun setTextureSize(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            renderer?.let { it.surfaceWidth = width; it.surfaceHeight = height }
        } else if (LogUtil.allow(Log.WARN)) {
            val msg = "Thread[${Thread.currentThread().name}]: onTextureSizeChange() width = $width, height = $height"
            Log.w("ExtraSurface", msg)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("ExtraSurface", msg, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.warn("ExtraSurface", msg)
            }
        }
    }

    /**
     * Removing queued 2001 messages before stopped is set keeps requests that are already queued
     * from running after the stop.
     */
    fun stopRequest() {
        if (LogUtil.allow(Log.WARN)) {
            val msg = "Thread[${Thread.currentThread().name}]: stopRequest"
            Log.w("ExtraSurface", msg)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("ExtraSurface", msg, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.warn("ExtraSurface", msg)
            }
        }
        requestHandler?.removeMessages(2001)
        stopped = true
    }

    /**
     * A real frame cancels any queued 2001 message; currentSource is set before renderFrame is
     * called, so it names the source of the frame being drawn, and no key is passed.
     */
    override fun onFrameAvailable(surface: SurfaceTexture) {
        requestHandler?.removeMessages(2001)
        currentSource = frameSource?.getMediaSource()
        frameSource?.renderFrame(surface, null)
    }

    fun isCacheValid(data: MediaSourceData?): Boolean {
        // Compares ids only, with null treated as an id: no cachedEntry gives false, but a
        // cachedEntry with no mediaSource matched against null data gives true.
        val isValid = cachedEntry?.let { it.mediaSource?.id == data?.id } ?: false
        if (LogUtil.allow(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: *********** cache frame isValid = $isValid"
            Log.v("ExtraSurface", msg)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("ExtraSurface", msg, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.verbose("ExtraSurface", msg)
            }
        }

        return isValid
    }

    //缓存字段
    inner class CacheEntry {
        /**
         * Filter that pairs with mediaSource in the same entry.
         */
        internal var filter: FrameFilter? = null
        internal var mediaSource: MediaSourceData? = null
    }

    /** Lets a caller put its own frame in place of the decoder's, or repeat the cached one. */
    interface InterceptListener {
        fun isJumpFrame(): Boolean

        fun onInterceptFrame(): FrameData?
    }

    /**
     * In this class only getMediaSource and renderFrame are called, both from onFrameAvailable.
     */
    interface FrameSource {

        fun renderFrame(surface: SurfaceTexture, key: String?)

        fun isReady(): Boolean

        fun getBitmap(): Bitmap?

        fun getMediaSource(): MediaSourceData?
    }
}
