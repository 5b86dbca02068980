/*
 * Builds the screen-capture path for one recording session. It sizes the video from config, codec
 * limits and screen metrics, creates a MediaProjection virtual display, and in non-basic mode
 * routes it through an ExtraDisplay that hands back its own drawing Surface. Callers call
 * createVirtualDisplay first, then setupSurfaceToVirtualDisplay to attach the surface and start
 * frame timing. pause/resume/stopVirtualDisplay then drive FrameClock and the ExtraDisplay
 * handler, and releaseVirtualDisplay tears everything down. Output files, the finish callback,
 * audio eligibility and start-time statistics all meet in wrapRecordResult and onStartRecord.
 */
package com.synerix.android.lib.recorder.core

import analytics.Analytics as EventTracker
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorPrivacyManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import androidx.annotation.WorkerThread
import com.synerix.android.recorder.base.RRemoteConfigUtil
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import codec.VideoTag
import analytics.param
import codec.CodecSelector
import com.synerix.android.lib.recorder.config.RecordConfig
import com.synerix.android.lib.recorder.config.VideoFPS
import com.synerix.android.lib.recorder.core.file.RecordFileProvider as IRecordOutputFileManager
import com.synerix.android.lib.recorder.core.file.FinishCheckCacheCallbackProxy
import com.synerix.android.lib.recorder.core.FrameCallback as FinishRecordCallback
import com.synerix.android.lib.recorder.core.file.RecordOutputFileManager
import com.synerix.android.lib.recorder.core.v2.FrameClock
import com.synerix.android.lib.recorder.core.v2.FrameDispatcher
import com.synerix.android.lib.recorder.core.v2.RecordEngineV2.CreateAction
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.recorder.base.DeviceSupport
import com.synerix.android.recorder.base.RecLogger as LogSettings
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.base.config.VideoOrientation
import com.synerix.android.recorder.log.L as FileLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import display.ExtraDisplay
import encoder.VideoEncoderSpec
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.synerix.android.recorder.base.RecLogger as ErrorLogger
import com.synerix.android.recorder.base.RecLogger as LogDispatcher
import org.json.JSONObject
import permission.PermissionHelper as PermissionUtils
import appstate.RecordMode
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.util.RecordDevStatistics
import settings.RecordSettings
import state.RecordState
import com.synerix.android.recorder.base.StorageUtils
import video.VideoSizeUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

/**
 * Subclasses supply the engine lifecycle (init/start/pause/resume/stop). This base class owns the
 * display, surfaces, output file helper and finish callback, and subclasses drive them in that
 * order.
 */
internal abstract class RecorderEngine(val context: Context, val recordParams: RecordParams, private val isBackup: Boolean) {
    /**
     * One file helper per engine. It creates the output files, and wrapRecordResult reads back the
     * list it produced.
     */
    val recordOutputFileHelper: IRecordOutputFileManager = RecordOutputFileManager(context)
    /**
     * Set by generateVideoOutputFd when an output file is created, and posted by onStartRecord. It
     * stays null until a file has been generated.
     */
    private var recordInfo: RecordInfo? = null

    @Volatile
    private var virtualDisplay: VirtualDisplay? = null
    @Volatile
    private var extraDisplay: ExtraDisplay? = null
    /**
     * The surface attached to the virtual display while recording. After createVirtualDisplay it
     * is either the ExtraDisplay's surface or the caller's surface, and
     * revertVirtualDisplaySurface treats it as the one to restore.
     */
    @Volatile
    private var inputSurface: Surface? = null
    private var virtualDisplayCallback: VirtualDisplayCallback = VirtualDisplayCallback()
    /**
     * Size recorded at creation, used by revertVirtualDisplaySurface to undo a resize made by
     * overrideVirtualDisplaySurface.
     */
    private var virtualDisplaySize: Pair<Int, Int>? = null

    /**
     * Compares against the display mode's physical size, not the requested size. The result is
     * false while no virtual display exists, because the null comparison never equals an Int.
     */
    private fun isVirtualDisplaySize(width: Int, height: Int): Boolean {
        return virtualDisplay?.display?.mode?.physicalWidth == width && this.virtualDisplay?.display?.mode?.physicalHeight == height
    }

    abstract fun getEngineName(): String

    abstract fun init(): Throwable?
    abstract fun start()

    abstract fun resume()

    abstract fun pause()

    abstract fun stop()

    fun isExtraVirtualDisplay(): Boolean = extraDisplay != null

    /**
     * Suspends only in non-basic mode, until ExtraDisplay reports its surface. Any earlier virtual
     * display and ExtraDisplay are released first, so a second call replaces rather than stacks
     * displays. If ScreenRecorder holds no projection, virtualDisplay stays null and later surface
     * calls do nothing.
     */
    @SuppressLint("WrongConstant")
    suspend fun createVirtualDisplay(inputSurface: Surface, videoInfo: VideoInfo, handler: Handler?, force: Boolean) {
        val isBaseRecordMode = RecordMode.Holder.instance.isBasicMode
        if (LogSettings.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: createVirtualDisplay, isBaseRecordMode: $isBaseRecordMode"
            Log.v(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.v(TAG, msg)
            }
        }
        // Released before a new one is created, so only one capturing display exists per engine at
        // a time.
        if (virtualDisplay != null) {
            virtualDisplay?.release()
            virtualDisplay = null
        }

        val isSupported = DeviceSupport.isSupported(context)
        // Feature use requires both the setting and device support; either one false disables it
        // for this VideoInfo.
        videoInfo.featureEnabled = RecordSettings.isFeatureEnabled() && isSupported

        videoInfo.orientation = config.orientation

        if (LogSettings.isLoggable(Log.VERBOSE)) {
            val msg = "Thread[${Thread.currentThread().name}]: createVirtualDisplay : $videoInfo"
            Log.v(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.v(TAG, msg)
            }
        }

        // Debug switch that simulates a creation failure through the same exception type the
        // platform can throw.
        if (RecordDebugMonitor.createVirtualDisplayFail) {
            throw SecurityException("RecordDebugMonitor.createVirtualDisplayFail")
        }
        val projection = ScreenRecorder.mediaProjectionHolder?.projection
        // The display is created at the video's display size with density 1 and auto-mirror, and
        // its callbacks run on the given handler.
        virtualDisplay = projection?.createVirtualDisplay(
            SYNERIX_DISPLAY,
            videoInfo.displayWidth,
            videoInfo.displayHeight,
            1,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            this.inputSurface,
            virtualDisplayCallback,
            handler
        )
        virtualDisplaySize = videoInfo.displayWidth to videoInfo.displayHeight
        // Shared counter across all engines, since it lives in the companion; a successful
        // creation resets it to zero.
        invalidProjectionTimes.set(0)
        if (extraDisplay != null) {
            extraDisplay?.release()
            extraDisplay = null
        }
        // In basic mode the caller's surface is used directly and no ExtraDisplay is created.
        if (isBaseRecordMode) {
            this.inputSurface = inputSurface
            return
        }
        // A fresh ExtraDisplay receives the encoder-side surface, and the VideoInfo is posted to
        // its handler as message 1001.
        val display = ExtraDisplay(context, force)
        display.inputSurface = inputSurface
        // 等待 extraDisplay 返回用于绘制的 Surface
        val surface = suspendCoroutine<Surface?> { cont ->
            display.onSetVirtualSurface = {
                cont.resume(it)
            }
            // The message is sent after onSetVirtualSurface is set, so the callback is registered
            // before ExtraDisplay can answer.
            val message = Message.obtain()
            message.obj = videoInfo
            message.what = 1001
            display.handler?.sendMessage(message)
        }
        // A non-null reply makes the ExtraDisplay surface the input. A null reply falls back to
        // the caller's surface and discards the ExtraDisplay, leaving isExtraVirtualDisplay false.
        if (surface != null) {
            this.inputSurface = surface
            extraDisplay = display
        } else {
            this.inputSurface = inputSurface
            display.release()
        }
    }

    @WorkerThread
    fun overrideVirtualDisplaySurface(surface: Surface, size: Pair<Int, Int>, force: Boolean = false) {
        if (LogSettings.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: overrideVirtualDisplaySurface start: virtualDisplay=$virtualDisplay, force=${force}"
            Log.d(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.d(TAG, msg)
            }
        }

        // Without force, re-attaching the surface that is already set is skipped, along with the
        // costly resize loop.
        if (!force) {
            if (virtualDisplay?.surface == surface) {
                return
            }
        }
        // 清空 Surface
        virtualDisplay?.surface = null
        // 重置尺寸，最多重试 10 次
        var times = 10
        // Detaching first and then polling the physical mode lets the resize settle before the new
        // surface is attached. After 10 misses it proceeds anyway with whatever size the display
        // has.
        while (times-- > 0) {
            virtualDisplay?.resize(size.first, size.second, 1)
            kotlin.runCatching { Thread.sleep(5) }
            if (isVirtualDisplaySize(size.first, size.second)) {
                break
            }
        }

        if (LogSettings.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: overrideVirtualDisplaySurface end  : virtualDisplay=$virtualDisplay"
            Log.d(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.d(TAG, msg)
            }
        }
        // Attached only after the resize, so the new surface does not receive frames at the old
        // size.
        virtualDisplay?.surface = surface
    }

    /**
     * Reverses overrideVirtualDisplaySurface. It returns early when inputSurface is already
     * attached, so calling it without a prior override does nothing.
     */
    @WorkerThread
    fun revertVirtualDisplaySurface() {
        if (LogSettings.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: revertVirtualDisplaySurface start: virtualDisplay=$virtualDisplay"
            Log.d(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.d(TAG, msg)
            }
        }
        if (virtualDisplay?.surface == inputSurface) {
            return
        }
        // 清空 Surface
        virtualDisplay?.surface = null
        // 重置尺寸，最多重试 10 次
        virtualDisplaySize?.let { size ->
            var times = 10
            // The same bounded resize wait as in the override, targeting the size recorded in
            // createVirtualDisplay. When no size was recorded, no resize happens and only the
            // surface is swapped.
            while (times-- > 0) {
                virtualDisplay?.resize(size.first, size.second, 1)
                kotlin.runCatching { Thread.sleep(5) }
                if (isVirtualDisplaySize(size.first, size.second)) {
                    break
                }
            }
        }
        // Reattaches inputSurface even if the size never matched within the retries.
        virtualDisplay?.surface = inputSurface

        if (LogSettings.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: revertVirtualDisplaySurface end  : virtualDisplay=$virtualDisplay"
            Log.d(TAG, msg)
            if (LogSettings.dispatchEnabled) {
                LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
            }
            if (LogSettings.fileEnabled) {
                FileLogger.d(TAG, msg)
            }
        }
    }

    /**
     * Stores the output URI and engine name so onStartRecord can publish them once recording
     * really starts.
     */
    private fun recordRecordInfo(uri: Uri) {
        recordInfo = RecordInfo().apply {
            outputUri = uri.toString()
            engine = getEngineName()
        }
    }

    /**
     * Picks the file variant from the orientation of the freshly computed videoInfo. For example,
     * 1920x1080 gives generateFile(0) and 1080x1920 gives 1. The returned Uri is cast unchecked to
     * T.
     */
    inline fun <reified T : Parcelable> generateVideoOutputFd(): T {
        try {
            val info = this.videoInfo
            val isSupportedRecomposite = info.videoWidth > info.videoHeight
            val uri = recordOutputFileHelper.generateFile(if (isSupportedRecomposite) 0 else 1)
            recordRecordInfo(uri)
            return uri as T
        } catch (e: Exception) {
            ErrorLogger.log(TAG) { "generateVideoOutputFd failed: ${e.message}" }
            EventTracker.track("dev_generate_output_file") {
                param("error", e.javaClass.simpleName)
            }
            // Failures are logged and tracked with the exception class name, then rethrown, so the
            // caller still sees the original exception.
            throw e
        }
    }

    /**
     * Must follow createVirtualDisplay. It attaches inputSurface, which is where frames start
     * flowing, and starts frame timing only when no ExtraDisplay is in use.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun setupSurfaceToVirtualDisplay() {
        FirebaseCrashlytics.getInstance().log("[$TAG]:${describeDisplayState(this)}")
        if (FileLogger.enabled) {
            FileLogger.i(TAG, describeDisplayState(this))
        }
        // With a debug delay of N seconds the surface is attached N*1000 ms later on a GlobalScope
        // coroutine, so this method returns before frames flow.
        if (RecordDebugMonitor.mediaCodecVideoStreamDelay > 0) {
            GlobalScope.launch {
                if (LogSettings.isLoggable(Log.DEBUG)) {
                    val msg = "Thread[${Thread.currentThread().name}]: RecordDebugMonitor.mediaCodecVideoStreamDelay: ${RecordDebugMonitor.mediaCodecVideoStreamDelay}s"
                    Log.d(TAG, msg)
                    if (LogSettings.dispatchEnabled) {
                        LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
                    }
                    if (LogSettings.fileEnabled) {
                        FileLogger.d(TAG, msg)
                    }
                }
                delay(RecordDebugMonitor.mediaCodecVideoStreamDelay * 1000L)
                virtualDisplay?.surface = inputSurface
            }
        } else {
            virtualDisplay?.surface = inputSurface
        }

        // Without an ExtraDisplay, the frame dispatcher is reset and FrameClock started here. With
        // one, only the start time is recorded for statistics.
        if (extraDisplay == null) {
            FrameDispatcher.reset()
            FrameClock.start()
        } else {
            // 记录启动时间
            RecordDevStatistics.virtualDisplayStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Does nothing when there is no ExtraDisplay. Otherwise it reports at most the last 20 frame
     * message times, then sends message 1005. For example, 35 recorded entries send indices 15 to
     * 34, and 8 entries send 0 to 7.
     */
    fun stopVirtualDisplay() {
        extraDisplay?.also {
            EventTracker.track("dev_check_draw_frame_message_interval") {
                val mc = it.frameMessageTimes
                if (mc != null) {
                    val arr = arrayListOf<Bundle>()
                    // coerceAtLeast keeps the start at 0 when fewer than 20 entries exist.
                    val startI = 0.coerceAtLeast(mc.size - 20)
                    val endEx = mc.size
                    for (i in startI..<endEx) {
                        arr.add(bundleOf("i" to i, "t" to mc[i]))
                    }
                    param("list", arr.toTypedArray())
                }
            }
        }?.handler?.sendEmptyMessage(1005)
    }

    /**
     * Records when the pause began so resumeVirtualDisplay can add the gap to pausedDurationNanos.
     * It flips frameFlag away from its default and stops FrameClock.
     */
    fun pauseVirtualDisplay() {
        val timer = FrameClock.pauseTimer
        timer.pauseStartNanos = SystemClock.elapsedRealtimeNanos()
        FrameClock.frameFlag = !FrameClock.frameFlagDefault
        FrameClock.running = false
        extraDisplay?.handler?.sendEmptyMessage(1003)
    }

    /**
     * Undoes pauseVirtualDisplay: accumulates paused time, restores the default frameFlag and
     * restarts FrameClock.
     */
    fun resumeVirtualDisplay() {
        val timer = FrameClock.pauseTimer
        // A zero start time means no pause is pending, so a resume without a pause adds nothing.
        if (timer.pauseStartNanos != 0L) {
            // 累加暂停时长
            timer.pausedDurationNanos = SystemClock.elapsedRealtimeNanos() - timer.pauseStartNanos + timer.pausedDurationNanos
            // For example, a pause at 10 s resumed at 13 s with 2 s already paused stores 5 s.
            // Zeroing the start stops a second resume from counting the gap again.
            timer.pauseStartNanos = 0L
        }
        FrameClock.running = true
        FrameClock.frameFlag = FrameClock.frameFlagDefault
        extraDisplay?.handler?.sendEmptyMessage(1004)
    }

    /**
     * Releases the ExtraDisplay first, then the input surface, then the virtual display, and nulls
     * each field so a later createVirtualDisplay starts clean.
     */
    fun releaseVirtualDisplay() {
        extraDisplay?.release()
        extraDisplay = null

        inputSurface?.release()
        inputSurface = null

        virtualDisplay?.release()
        virtualDisplay = null
    }

    val config: RecordConfig
        get() = recordParams.config

    /**
     * Recomputed on every read: screen size, codec selection and suggestParams run again each
     * time, so repeated reads can differ if settings or display metrics change.
     */
    val videoInfo: VideoInfo
        get() {
            val videoSize = VideoSizeUtils.getVideoSize(context, config)
            val standardVideoWidth = videoSize.first
            val standardVideoHeight = videoSize.second
            // An fps of zero or less falls back to 30 FPS before bitrate and codec choice.
            val videoFPS = config.fps.let {
                if (it.fps <= 0) {
                    VideoFPS.FPS30
                } else {
                    it
                }
            }
            val videoQualityMode = config.qualityMode
            val bitRateLevel = RecordSettings.bitRateLevel()
            // The bitrate comes from the quality mode for the standard size and fps, scaled by the
            // configured bit-rate level.
            val bitReat = videoQualityMode.getStanderBitRate(standardVideoWidth, standardVideoHeight, videoFPS.fps, bitRateLevel)
            // If the codec selector finds nothing to configure, a plain VideoTag is built from the
            // standard size and bitrate.
            val videoTag = CodecSelector()
                .select(standardVideoWidth, standardVideoHeight)
                ?.configure(standardVideoWidth, standardVideoHeight, videoFPS.fps, bitReat, false)
                ?: VideoTag(standardVideoWidth, standardVideoHeight, bitReat)
            val screenBounds = VideoSizeUtils.getScreenSize(context, config, null)
            fun Pair<Int, Int>.actualMinVideoEdge() = min(
                first, second
            )
            // On screens whose short edge is at least 720, a codec result with an edge at or below
            // 720 is scaled so its short edge is exactly 720, keeping the aspect ratio and making
            // the long edge even. For example, 480x854 becomes 720x(720*854/480/2*2) = 720x1280.
            if (screenBounds.actualMinVideoEdge() >= 720
                &&
                (
                    videoTag.c <= 720
                        || videoTag.b <= 720
                    )
            ) {
                val width = videoTag.b
                val height = videoTag.c
                if (width < height) {
                    videoTag.b = 720
                    videoTag.c = 720 * height / width / 2 * 2
                } else {
                    videoTag.c = 720
                    videoTag.b = 720 * width / height / 2 * 2
                }
                // Bitrate is recomputed for the scaled size so it matches the new resolution.
                videoTag.d = videoQualityMode.getStanderBitRate(videoTag.b, videoTag.c, videoFPS.fps, bitRateLevel)
            }

            return VideoInfo().also {
                it.encoderName = videoTag.f
                it.displayWidth = videoTag.b
                it.displayHeight = videoTag.c
                it.bitRate = videoTag.d
                it.fps = videoFPS.fps
                it.qualityMode = videoQualityMode
                it.profile = videoTag.e
                it.cropRect = recordParams.cropRect
                it.videoWidth = videoTag.b
                it.videoHeight = videoTag.c
            }.also {
                // suggestParams may then replace the display and video sizes computed above.
                suggestParams(it)
                if (LogSettings.isLoggable(Log.VERBOSE)) {
                    val msg = "Thread[${Thread.currentThread().name}]: fun getVideoInfo() $it"
                    Log.v(TAG, msg)
                    if (LogSettings.dispatchEnabled) {
                        LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
                    }
                    if (LogSettings.fileEnabled) {
                        FileLogger.v(TAG, msg)
                    }
                }
            }
        }

    /**
     * Only in non-basic mode with a crop or Auto orientation does it rework sizes from the real
     * screen metrics. Otherwise the video size just mirrors the display size. Exceptions inside
     * the reworking are swallowed, so params keeps whatever had been set before the failure.
     */
    fun suggestParams(params: VideoInfo) {
        var realWidth = params.displayWidth
        var realHeight = params.displayHeight
        // When this condition is false, realWidth and realHeight stay equal to the incoming
        // display size, so the else branch copies display size to video size.
        if (!RecordMode.Holder.instance.isBasicMode && (params.cropRect != null || params.orientation == VideoOrientation.Auto)) {
            kotlin.runCatching {
                val metrics = DisplayMetrics()
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getRealMetrics(metrics)
                // maxSize and minSize are the physical screen's long and short edges, so the
                // display size below takes the full screen resolution in the orientation params
                // already had.
                val maxSize = metrics.widthPixels.coerceAtLeast(metrics.heightPixels)
                val minSize = metrics.widthPixels.coerceAtMost(metrics.heightPixels)
                val minEdge = params.displayWidth.coerceAtMost(params.displayHeight)
                val supportedVideoSize = VideoEncoderSpec.supportedVideoSize
                // 查找不大于短边的支持尺寸，结果未被使用
                var sizeIndex = 10
                while (sizeIndex > -1 && supportedVideoSize[sizeIndex] > minEdge) {
                    sizeIndex--
                }
                if (sizeIndex > -1 && sizeIndex + 1 <= 10) {
                    supportedVideoSize[sizeIndex + 1]
                }
                // A landscape params gets the screen's long edge as width; portrait or square gets
                // it as height.
                if (params.displayWidth > params.displayHeight) {
                    realWidth = maxSize
                    realHeight = minSize
                } else {
                    realWidth = minSize
                    realHeight = maxSize
                }
                // The crop ratios are applied to the display size to get the cropped aspect, then
                // scaled so the short edge equals the display's short edge. For example, a
                // portrait 1080x2400 display with ratios 1.0 by 0.5 gives 1080x1200, which becomes
                // video 1080x1200.
                params.cropRect?.let { cropRatio ->
                    val isReverse = params.displayWidth < params.displayHeight
                    val specifiedDimension = min(params.displayWidth, params.displayHeight)
                    val ratioW = cropRatio.width()
                    val ratioH = cropRatio.height()
                    val specifiedDimensionW = if (isReverse) ratioW else ratioH
                    val specifiedDimensionH = if (isReverse) ratioH else ratioW
                    // The display size used here is still the incoming one, because
                    // displayWidth/displayHeight are only overwritten at the end of the method.
                    val sizeW = (specifiedDimensionW * params.displayWidth).toInt()
                    val sizeH = (specifiedDimensionH * params.displayHeight).toInt()
                    if (sizeW > sizeH) {
                        params.videoWidth =
                            sizeW * specifiedDimension / sizeH
                        params.videoHeight = specifiedDimension
                    } else {
                        params.videoHeight =
                            sizeH * specifiedDimension / sizeW
                        params.videoWidth = specifiedDimension
                    }
                    val videoDimensionAfterCrop = min(params.videoWidth, params.videoHeight)
                    // Walks the supported sizes from index 10 down and snaps the cropped short
                    // edge to the first entry not larger than it, keeping the ratio for the long
                    // edge. If every entry is larger, the size is left as computed.
                    var i = 10
                    while (i > -1) {
                        val w = supportedVideoSize[i]
                        if (w > videoDimensionAfterCrop) {
                            i--
                        } else {
                            // The ratio is taken before either edge changes, so the long edge is
                            // derived from the original cropped aspect.
                            val ratio = params.videoWidth.toFloat() / params.videoHeight
                            if (ratio > 1.0f) {
                                params.videoHeight = w
                                params.videoWidth = (w * ratio).toInt()
                            } else {
                                params.videoWidth = w
                                params.videoHeight = (w / ratio).toInt()
                            }
                            break
                        }
                    }
                }
                // The codec may adjust the chosen size again, and the bitrate is recomputed
                // without the bit-rate level used in videoInfo.
                val videoTag = CodecSelector()
                    .select(params.videoWidth, params.videoHeight)
                    ?.configure(params.videoWidth, params.videoHeight, params.fps, params.bitRate, false)
                    ?: VideoTag(params.videoWidth, params.videoHeight, params.bitRate)
                params.videoWidth = videoTag.b
                params.videoHeight = videoTag.c
                params.bitRate =
                    params.qualityMode.getStanderBitRate(params.videoWidth, params.videoHeight, params.fps)
                // The 720 floor is applied only without a crop, using the same even-rounding rule
                // as in videoInfo.
                if (params.cropRect == null && params.displayWidth.coerceAtMost(params.displayHeight) >= 720) {
                    val width = params.videoWidth
                    val height = params.videoHeight
                    if (width <= 720 || height <= 720) {
                        if (width < height) {
                            params.videoWidth = 720
                            params.videoHeight = height * 720 / width / 2 * 2
                        } else {
                            params.videoHeight = 720
                            params.videoWidth = width * 720 / height / 2 * 2
                        }
                        params.bitRate = params.qualityMode.getStanderBitRate(
                            params.videoWidth,
                            params.videoHeight,
                            params.fps
                        )
                    }
                }
            }.onFailure {
                // 忽略
                it.printStackTrace()
            }
        } else {
            // Basic mode, or no crop with a fixed orientation: the video is recorded at the
            // display size unchanged.
            params.videoWidth = realWidth
            params.videoHeight = realHeight
        }
        // Runs on every path, so after this call displayWidth/displayHeight are either unchanged
        // or the real screen size.
        params.displayWidth = realWidth
        params.displayHeight = realHeight
    }

    private var finishRecordCallback: FinishRecordCallback? = null
    /**
     * The callback is wrapped with the file helper in FinishCheckCacheCallbackProxy.
     * setFinishRecordCallback stores its argument as given, without wrapping.
     */
    fun registerFinishRecordCallback(callback: FinishRecordCallback) {
        finishRecordCallback = FinishCheckCacheCallbackProxy(recordOutputFileHelper, callback)
    }

    /**
     * Carried into every RecordResult built by wrapRecordResult.
     */
    private var isSetupAudioRecord = false
    fun setSetupAudioRecord(isSetupAudioRecord: Boolean) {
        this.isSetupAudioRecord = isSetupAudioRecord
    }
    fun isSetupAudioRecord(): Boolean = isSetupAudioRecord

    /**
     * True only when audio is enabled in config and the permission check passes. A blank or
     * malformed remote value counts as not ignoring the mic toggle, and parse errors are sent to
     * Crashlytics instead of thrown.
     */
    val isRecordAudio: Boolean
        get() {
            val isRecordAudio = config.audioEnabled
            val ignoreConfig = RRemoteConfigUtil.getRemoteConfig().getString("audio_record_ignore_mic_toggle")
            val ignoreMicToggle = if (!ignoreConfig.isBlank()) {
                try {
                    JSONObject(ignoreConfig).optBoolean("ignore", false)
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    false
                }
            } else {
                false
            }
            val hasAudioPermission = if (ignoreMicToggle) {
                val sensorToggleOn = if (Build.VERSION.SDK_INT >= 31) {
                    val manager = context.getSystemService("sensor_privacy") as? SensorPrivacyManager
                    manager?.supportsSensorToggle(SensorPrivacyManager.Sensors.MICROPHONE) ?: false
                } else {
                    false
                }
                // On API 31 and above, when the config asks to ignore the toggle and the device has a
                // mic toggle, only the runtime RECORD_AUDIO grant is checked.
                if (sensorToggleOn) {
                    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                } else {
                    PermissionUtils.hasAudioPermission(context)
                }
            } else {
                PermissionUtils.hasAudioPermission(context)
            }
            if (LogSettings.isLoggable(Log.INFO)) {
                val msg = "Thread[${Thread.currentThread().name}]: startRecording recordAudio: ${isRecordAudio},permission: ${hasAudioPermission}(${ignoreMicToggle}),recorderWithoutAudio: ${RecordState.recorderWithoutAudio}"
                Log.i(TAG, msg)
                if (LogSettings.dispatchEnabled) {
                    LogDispatcher.dispatch(TAG, msg, LogSettings.dispatchTargets)
                }
                if (LogSettings.fileEnabled) {
                    FileLogger.i(TAG, msg)
                }
            }
            // Logging happens before the result, and both inputs are computed even when config
            // disables audio.
            return isRecordAudio && hasAudioPermission
        }

    fun isBackup(): Boolean = isBackup

    /**
     * 统计启动耗时，并发布录制信息
     */
    fun onStartRecord() {
        // realStartTime is -1 when nothing is pending. The reported duration subtracts preparation
        // and start delay from the total. For example, total 1500 ms minus 800 and 300 reports 400
        // ms.
        if (RecordDevStatistics.realStartTime != -1L) {
            val total = System.currentTimeMillis() - RecordDevStatistics.realStartTime
            if (LogSettings.isLoggable(Log.DEBUG)) {
                val msg = "Thread[${Thread.currentThread().name}]: onRealStartRecord total = $total"
                Log.d("RecordActionStatistics", msg)
                if (LogSettings.dispatchEnabled) {
                    LogDispatcher.dispatch("RecordActionStatistics", msg, LogSettings.dispatchTargets)
                }
                if (LogSettings.fileEnabled) {
                    FileLogger.d("RecordActionStatistics", msg)
                }
            }
            // A negative result is not tracked and realStartTime is left set, so a later call
            // measures again from the same start.
            val duration = total - RecordDevStatistics.preparationDuration - RecordDevStatistics.startDelay
            if (duration >= 0L) {
                if (LogSettings.isLoggable(Log.DEBUG)) {
                    val msg = "Thread[${Thread.currentThread().name}]: onRealStartRecord duration = $duration"
                    Log.d("RecordActionStatistics", msg)
                    if (LogSettings.dispatchEnabled) {
                        LogDispatcher.dispatch("RecordActionStatistics", msg, LogSettings.dispatchTargets)
                    }
                    if (LogSettings.fileEnabled) {
                        FileLogger.d("RecordActionStatistics", msg)
                    }
                }
                EventTracker.track("dev_start_action_duration") {
                    param("duration", duration)
                }
                // Reset only after a successful report, so each start is tracked once.
                RecordDevStatistics.realStartTime = -1L
            }
        }
        // Posts the info from the last generated output file. If no file was generated, nothing is
        // posted.
        recordInfo?.let {
            RecordState.recordInfoEvent.post(it)
        }
    }

    fun getFinishRecordCallback() = finishRecordCallback

    /**
     * Replaces or clears the callback directly. Unlike registerFinishRecordCallback, the value is
     * not wrapped in the cache-checking proxy.
     */
    fun setFinishRecordCallback(finishRecordCallback: FinishRecordCallback?) {
        this.finishRecordCallback = finishRecordCallback
    }

    /**
     * Bundles the file helper's current output list with the finish state, engine name, audio flag
     * and backup flag. The channel defaults to the CMD create action's channel.
     */
    fun wrapRecordResult(
        finishState: FinishState,
        channel: String = CreateAction.CMD.channel,
        forceFinishMsg: String? = null,
    ): RecordResult {
        return RecordResult(
            recordOutputFileHelper.getOutBeanList(),
            finishState,
            channel,
            getEngineName(),
            isSetupAudioRecord,
            forceFinishMsg,
            isBackup
        )
    }

    /**
     * A debug override forces stereo. Otherwise internal audio, alone or mixed with the mic, gives
     * 2 channels, mic alone gives 1, and any other source gives 0.
     */
    val channelCount: Int
        get() = if (RecordDebugMonitor.channelInStereo) {
            RECORD_CHANNEL_IN_STEREO
        } else {
            when (recordParams.config.audioSource) {
                SimpleAudioSource.INTERNAL, SimpleAudioSource.MIC_AND_INTERNAL -> {
                    RECORD_CHANNEL_IN_STEREO
                }
                SimpleAudioSource.MIC -> {
                    RECORD_CHANNEL_IN_MONO
                }
                else -> 0
            }
        }
    /**
     * Reports 90% of the storage figure, multiplied by 1024. For example, 100 becomes
     * (100*0.9*1024) = 92160.
     */
    val availableSpace: Long
        get() {
            return (StorageUtils.getAvailableStorage(context) * 0.9f * 1024).toLong()
        }

    companion object {
        private const val RECORD_CHANNEL_IN_MONO = 1
        const val RECORD_CHANNEL_IN_STEREO = 2
        const val AUDIO_CHANNEL_COUNT = 1
        const val AUDIO_SAMPLE_RATE = 44100
        const val AUDIO_BIT_RATE = 128000
        const val MAX_FILE_SIZE = 4294967295L
        const val SYNERIX_DISPLAY = "Synerix-capturing-Display"

        private const val TAG = "RecorderEngine"

        const val SAVE_URI_HAS_ERROR = "save_uri_has_error"
        const val SAVE_URI_INVALID = "save_uri_invalid"

        /**
         * Kept in the companion, so the count is shared by every engine instance in the process.
         */
        private var invalidProjectionTimes = AtomicInteger(0)

        /**
         * Produces the display-state line that setupSurfaceToVirtualDisplay sends to Crashlytics
         * and the file log.
         */
        private fun describeDisplayState(engine: RecorderEngine): String {
            return "setupSurfaceToVirtualDisplay, virtualDisplay?=${engine.virtualDisplay != null}, extraDisplay?=${engine.extraDisplay != null}"
        }
    }
}
