/*
 * Takes each frame that a virtual display writes into a SurfaceTexture, decides whether to draw
 * it, runs it through a GL filter chain and submits it to the recorder's window surface with a
 * presentation time. All the state it reads and updates (pause flags, first and last timestamps,
 * frame count, filters, crop rects) lives on the owning DisplayState and its virtualDisplay, which
 * are reached through `with(owner)`. Each callback first updates interval statistics and latches
 * the new image, then checks the draw state and sets up the timing anchors on the first frame.
 * After that it throttles by minimum interval, chains the texture and its size through offscreen,
 * crop, rotation, image and watermark stages, and finally sets the EGL presentation time and swaps
 * buffers.
 */
package com.synerix.android.lib.recorder.core.extra

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLExt
import android.os.Build
import android.os.SystemClock
import com.synerix.android.lib.recorder.core.v2.RecordStreamController
import com.synerix.android.lib.recorder.core.v2.RecordSynClock
import com.synerix.android.lib.recorder.util.RecordDevStatistics
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.config.VideoOrientation
import com.synerix.android.recorder.log.L
import egl.EglSurfaceBase
import egl.WindowSurface
import app.gl.render.FrameCaptureFilter
import app.gl.render.RotationFilter
import kotlin.math.max

/**
 * The SurfaceTexture calls this listener once per produced frame; it keeps no fields of its own
 * beyond the owner it reads and writes.
 */
class ExtraFrameListener(
    private val owner: ExtraVirtualDisplay.DisplayState
) : SurfaceTexture.OnFrameAvailableListener {

    override fun onFrameAvailable(texture: SurfaceTexture) {
        with(owner) {
            RecordDevStatistics.reportVirtualDisplayCallback()
            // Track the longest and the running average interval between frame callbacks
            val lastFrameTime = virtualDisplay.lastFrameTime
            // A lastFrameTime of 0 means no earlier callback, so the first callback only seeds the
            // timestamp.
            if (lastFrameTime != 0L) {
                val elapsed = SystemClock.elapsedRealtime() - lastFrameTime
                virtualDisplay.maxFrameInterval = max(elapsed, virtualDisplay.maxFrameInterval)
                val avgInterval = virtualDisplay.avgFrameInterval
                // The average halves the weight of older samples on each callback, e.g. an average
                // of 30 ms and a new gap of 50 ms gives 40 ms.
                virtualDisplay.avgFrameInterval =
                    if (avgInterval != 0L) (elapsed + avgInterval) / 2 else elapsed
            }
            // The timestamp is stored before the release and pause checks, so the statistics count
            // every callback, including frames that are later skipped.
            virtualDisplay.lastFrameTime = SystemClock.elapsedRealtime()
            if (isReleased) return@with
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                surfaceTexture?.isReleased == true
            ) return@with
            val frameTexture = surfaceTexture ?: return@with
            // The new image is latched even when the frame will not be drawn, so the texture's
            // buffer queue keeps draining while paused or stopped.
            frameTexture.updateTexImage()
            fun isDrawState(): Boolean = !isPaused && !isStopped && !isReleased
            if (!isDrawState()) {
                // frameCount only grows on drawn frames, so while frames are skipped here it stays
                // fixed, and this logs either on every skipped callback or on none.
                if (frameCount % 30 == 0 && RecLogger.isLoggable(2)) {
                    val msg =
                        "Thread[${Thread.currentThread().name}]: jump frame , isDrawState = false"
                    if (RecLogger.bufferEnabled) {
                        RecLogger.appendLog("ExtraVirtualDisplay", msg, RecLogger.logBuffer)
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.verbose("ExtraVirtualDisplay", msg)
                    }
                }
                return@with
            }
            // SurfaceTexture timestamps are in nanoseconds; dividing by 1000 gives microseconds,
            // the unit used for firstPts, lastPts and swapPts.
            val pts = frameTexture.timestamp / 1000
            // The first frame that reaches this point fixes firstPts and starts the shared sync
            // clock and video stream alignment exactly once.
            if (firstPts == -1L) {
                firstPts = pts
                RecordSynClock.onAudioStarted()
                RecordStreamController.alignVideoStream()
            }
            // Checked again after the first-frame setup, so a state that is no longer drawable
            // still skips the frame while firstPts stays recorded.
            if (!isDrawState()) {
                if (RecLogger.isLoggable(3)) {
                    val msg = "Thread[${Thread.currentThread().name}]: " +
                        "isDrawState == false[isPause=$isPaused, isStop=$isStopped, isRelease=$isReleased]"
                    if (RecLogger.bufferEnabled) {
                        RecLogger.appendLog("ExtraVirtualDisplay", msg, RecLogger.logBuffer)
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.debug("ExtraVirtualDisplay", msg)
                    }
                }
                return@with
            }
            // Outside realtime mode the timestamp is rebased onto the sync timer, e.g. pts
            // 5,000,000 µs, firstPts 4,000,000 µs and startNanos 2,000,000,000 give 3,000,000 µs.
            var swapPts = if (virtualDisplay.isRealtime) {
                pts
            } else {
                pts - firstPts + (RecordSynClock.syncTimer.startNanos / 1000)
            }
            // Forces strictly increasing timestamps, e.g. lastPts 3,000,000 and a computed
            // 2,999,990 becomes 3,000,001, giving an interval of 1 that the throttle below will
            // usually reject.
            swapPts = max(lastPts + 1, swapPts)
            val interval = swapPts - lastPts

            // A frame is dropped when it comes sooner than minFrameInterval after the last drawn
            // one. Because lastPts is only updated for drawn frames, skipped gaps add up: with a
            // minimum of 33,333, frames at +20,000 and +40,000 give one skip and then one draw.
            val isDraw = if (swapPts != 0L && lastPts != -1L) {
                interval >= minFrameInterval
            } else {
                true
            }
            // Per-frame draw and skip logging is limited to the first 100 drawn frames to keep the
            // log short.
            if (frameCount < 100) {
                if (!isDraw) {
                    if (RecLogger.isLoggable(2)) {
                        val msg = "Thread[${Thread.currentThread().name}]: " +
                            "jump frame , interval = $interval"
                        if (RecLogger.bufferEnabled) {
                            RecLogger.appendLog("ExtraVirtualDisplay", msg, RecLogger.logBuffer)
                        }
                        if (RecLogger.fileLogEnabled) {
                            L.verbose("ExtraVirtualDisplay", msg)
                        }
                    }
                } else if (RecLogger.isLoggable(2)) {
                    val msg = "Thread[${Thread.currentThread().name}]: " +
                        "draw frame , interval = $interval, swapPts = $swapPts"
                    if (RecLogger.bufferEnabled) {
                        RecLogger.appendLog("ExtraVirtualDisplay", msg, RecLogger.logBuffer)
                    }
                    if (RecLogger.fileLogEnabled) {
                        L.verbose("ExtraVirtualDisplay", msg)
                    }
                }
            }
            if (!isDraw) return@with
            frameCount++
            var currentWidth: Int = width
            var currentHeight: Int = height
            // Starts at 0 and stays 0 when oesFilter is null, so the later stages would receive
            // texture id 0.
            var currentTextureId: Int = 0

            // 1. draw offscreen
            oesFilter?.let {
                it.surfaceWidth = currentWidth
                it.surfaceHeight = currentHeight
                // Each stage reads the filter's surface size back after drawing, so a stage that
                // changes the output size passes the new size on to the next stage.
                currentTextureId =
                    it.drawExternal(externalTextureId)
                currentWidth = it.surfaceWidth
                currentHeight = it.surfaceHeight
            }
            // The crop and rotation filters are created lazily on the first frame that needs them,
            // with viewports sized to the display, and are then reused.
            if (cropRect != null || videoOrientation == VideoOrientation.Auto) {
                if (captureFilter == null) {
                    captureFilter = FrameCaptureFilter(virtualDisplay.context).apply {
                        createProgram()
                        viewportWidth = width
                        viewportHeight = height
                    }
                }
                if (rotationFilter == null) {
                    rotationFilter = RotationFilter(virtualDisplay.context).apply {
                        createProgram()
                        viewportWidth = width
                        viewportHeight = height
                    }
                }
                // The landscape crop rect is chosen when currentRotation equals 2, the portrait
                // rect otherwise.
                val needRotation =
                    ExtraVirtualDisplay.currentRotation != ExtraVirtualDisplay.targetRotation
                val currentRotaCropRect =
                    if (ExtraVirtualDisplay.currentRotation == 2) cropRectLandscape else cropRectPortrait
                val displayRotationDegree = ExtraVirtualDisplay.rotationDegrees
                // When the current and target rotations differ, the frame is first cropped with
                // the rotation-specific rect before the branches below.
                if (needRotation) {
                    if (cropFilter == null) {
                        cropFilter = FrameCaptureFilter(virtualDisplay.context).apply {
                            createProgram()
                            viewportWidth = currentWidth
                            viewportHeight = currentHeight
                        }
                    }
                    cropFilter?.apply {
                        surfaceWidth = currentWidth
                        surfaceHeight = currentHeight
                    }
                    cropFilter?.resize(currentWidth, currentHeight)
                    cropFilter?.cropRect = currentRotaCropRect
                    currentTextureId = cropFilter?.captureFrame(currentTextureId) ?: currentTextureId
                    currentWidth = cropFilter?.surfaceWidth ?: currentWidth
                    currentHeight = cropFilter?.surfaceHeight ?: currentHeight
                }
                // With a crop rect, the order depends on rotation. For target 1 and current 2 it
                // rotates and then crops with cropRect. For current 2 otherwise it crops with
                // cropRectRotated and does not rotate. In every other case it crops with cropRect
                // and then rotates.
                if (cropRect != null) {
                    if (ExtraVirtualDisplay.targetRotation == 1) {
                        if (ExtraVirtualDisplay.currentRotation == 2) {
                            rotationFilter?.run {
                                resize(currentWidth, currentHeight)
                                surfaceWidth = currentWidth
                                surfaceHeight = currentHeight
                                setRotation(displayRotationDegree)
                                currentTextureId =
                                    applyFilter(currentTextureId)
                                currentWidth = surfaceWidth
                                currentHeight = surfaceHeight
                            }
                        }
                        captureFilter?.run {
                            resize(currentWidth, currentHeight)
                            cropRect = this@with.cropRect!!
                            surfaceWidth = currentWidth
                            surfaceHeight = currentHeight

                            currentTextureId = captureFrame(currentTextureId)
                            currentWidth = surfaceWidth
                            currentHeight = surfaceHeight
                        }
                    } else if (ExtraVirtualDisplay.currentRotation == 2) {
                        captureFilter?.run {
                            resize(currentWidth, currentHeight)
                            cropRect = this@with.cropRectRotated!!
                            surfaceWidth = currentWidth
                            surfaceHeight = currentHeight

                            currentTextureId = captureFrame(currentTextureId)
                            currentWidth = surfaceWidth
                            currentHeight = surfaceHeight
                        }
                    } else {
                        captureFilter?.run {
                            resize(currentWidth, currentHeight)
                            cropRect = this@with.cropRect!!

                            surfaceWidth = currentWidth
                            surfaceHeight = currentHeight

                            currentTextureId = captureFrame(currentTextureId)
                            currentWidth = surfaceWidth
                            currentHeight = surfaceHeight
                        }
                        rotationFilter?.run {
                            surfaceWidth = currentWidth
                            surfaceHeight = currentHeight
                        }
                        rotationFilter?.resize(currentWidth, currentHeight)
                        rotationFilter?.setRotation(displayRotationDegree)
                        currentTextureId = rotationFilter?.applyFilter(currentTextureId)
                            ?: currentTextureId
                        currentWidth = rotationFilter?.surfaceWidth ?: currentWidth
                        currentHeight = rotationFilter?.surfaceHeight ?: currentHeight
                    }
                } else {
                    // Without a crop rect (Auto orientation only), rotation runs only when the
                    // current and target rotations differ.
                    if (needRotation) {
                        rotationFilter?.run {
                            surfaceWidth = currentWidth
                            surfaceHeight = currentHeight
                        }
                        rotationFilter?.resize(currentWidth, currentHeight)
                        rotationFilter?.setRotation(displayRotationDegree)
                        currentTextureId = rotationFilter?.applyFilter(currentTextureId)
                            ?: currentTextureId
                        currentWidth = rotationFilter?.surfaceWidth ?: currentWidth
                        currentHeight = rotationFilter?.surfaceHeight ?: currentHeight
                    }
                }
            }
            // Draws the final texture to the current EGL surface at the size left by the last
            // stage.
            imageRenderer?.run {
                surfaceWidth = currentWidth
                surfaceHeight = currentHeight

                drawTexture(currentTextureId)
            }
            if (hasWaterMark) {
                waterMark?.let { mark ->
                    val rect = mark.computeRect(currentWidth, currentHeight)
                    watermarkRenderer?.run {
                        val markBitmap = mark.bitmap
                        // The bitmap is compared by reference, so bitmapChanged is raised only
                        // when the watermark hands over a different Bitmap object.
                        if (bitmap !== markBitmap) {
                            bitmap = markBitmap
                            bitmapChanged = true
                        }
                        viewX = rect.left
                        viewY = textureId - rect.top - rect.height()
                        viewWidth = rect.width()
                        viewHeight = rect.height()
                    }
                    watermarkRenderer?.drawBitmap()
                }
            }
            // A pending restart is cleared only once a frame has actually been drawn after it.
            if (pendingRestart) {
                pendingRestart = false
            }
            // Only drawn frames advance lastPts, which the monotonic clamp and the throttle above
            // depend on.
            lastPts = swapPts
            owner.virtualDisplay.videoEdit?.let { mEditor ->
                val presentSurface: EglSurfaceBase = mEditor.delegate as WindowSurface
                // The presentation time is set in nanoseconds (µs × 1000) and must be set before
                // eglSwapBuffers so that the submitted frame carries it.
                EGLExt.eglPresentationTimeANDROID(
                    presentSurface.eglCore.eglDisplay,
                    presentSurface.eglSurface,
                    swapPts * 1000L
                )
                val swapSurface: EglSurfaceBase = mEditor.delegate as WindowSurface
                // A failed swap is only logged; lastPts and frameCount have already advanced for
                // this frame.
                if (!EGL14.eglSwapBuffers(swapSurface.eglCore.eglDisplay, swapSurface.eglSurface)) {
                    RecLogger.logError("EglSurfaceBase") { "eglSwapBuffers failed" }
                }
            }
            // If the state became non-drawable while this frame was drawn, the sync clock is told
            // that video is no longer ready.
            if (!isDrawState()) {
                RecordSynClock.videoReady = false
            }
        }
    }
}
