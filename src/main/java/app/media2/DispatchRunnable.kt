/*
 * Runs one of several deferred actions chosen by kind, using a target and up to three arguments
 * cast to that branch's types; a mismatch throws ClassCastException. Kind 0 drops a capture
 * session from the camera and runs a callback once two futures complete. Kind 1 releases a preview
 * surface and clears the fields that still point at its future and request. Kind 5 updates an edit
 * player's preview surface position and reports the frame as ready or skipped. Kinds 2 to 4, 6 and
 * every other kind pass their arguments straight to static helpers of imported library classes.
 */
package app.media2

import com.synerix.android.recorder.base.RecLogger
import android.app.Activity
import android.view.Surface
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.DeferrableSurface
import cameraexec.CameraExecutors
import camerafutures.CombinedFuture
import cameralog.CameraLogger
import cameraview.SurfaceReleaseListener
import com.applovin.impl.d5
import com.applovin.impl.la_2
import com.applovin.impl.ma_2
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.EditPlayer
import com.synerix.android.lib.media.fulleditor.preview.exo.ExtraSurface
import com.synerix.android.lib.media.fulleditor.preview.exo.MediaSourceManager
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import com.google.common.util.concurrent.ListenableFuture
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.downloader.Downloader
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import java.io.File
import text.StringBuilders as ThreadLogText

class DispatchRunnable(
  private val target: Any?,
  private val arg1: Any?,
  private val arg2: Any?,
  private val arg3: Any?,
  private val kind: Int,
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        // androidx.camera.camera2.internal.Camera2CameraImpl
        val target = target as Camera2CameraImpl
        val captureSession = arg1 as CaptureSession
        val surface = arg2 as DeferrableSurface
        val onConfiguredRunnable = arg3 as Runnable

        // The session is removed from s_3 before the future from x is requested.
        target.s_3.remove(captureSession)

        val releaseFuture = target.x(captureSession)
        surface.a()
        // The future from x and the surface's future d() are combined, and onConfiguredRunnable is
        // registered as a listener on that combination, run on the camera executor.
        val futures: MutableList<ListenableFuture<*>> = ArrayList()
        futures.add(releaseFuture)
        futures.add(surface.d())
        CombinedFuture(
          futures,
          false,
          CameraExecutors.executor()
        ).addListener(onConfiguredRunnable, CameraExecutors.executor())
      }
      1 -> {
        // androidx.camera.view.e
        val target = target as androidx.camera.view.e
        val surface = arg1 as Surface
        val surfaceReleaseFuture = arg2 as ListenableFuture<*>?
        val surfaceRequest = arg3 as SurfaceRequest?

        val TAG: String = "TextureViewImpl"
        CameraLogger.log(TAG, "Safe to release surface.")
        val mSurfaceReleaseCompleter = target.l
        // The completer is notified and then cleared, so a second run for the same target skips
        // it.
        if (mSurfaceReleaseCompleter != null) {
          (mSurfaceReleaseCompleter as SurfaceReleaseListener).b()
          target.l = null
        }
        // The surface is released whether or not a completer was present.
        surface.release()
        // Identity checks clear g and h only if they still hold this release's own future and
        // request, so a newer request stored in the meantime is kept.
        if (target.g === surfaceReleaseFuture) {
          target.g = null
        }
        if (target.h === surfaceRequest) {
          target.h = null
        }
      }
      2 -> {
        // com.applovin.impl.d5
        d5.a(
          target as d5,
          arg1 as com.applovin.impl.adview.a_2,
          arg2 as Activity,
          arg3 as String
        )
      }
      3 -> {
        // com.applovin.impl.ma_2
        ma_2.a(
          target as ma_2,
          arg1 as la_2,
          arg2,
          arg3 as List<*>
        )
      }
      4 -> {
        // com.applovin.impl.v_2
        com.applovin.impl.v_2.a(
          target as com.applovin.impl.v_2,
          arg1 as com.applovin.impl.v_2.b_2,
          arg2 as String,
          arg3 as String
        )
      }
      5 -> {
        val player = target as EditPlayer
        var frameId = arg1 as String?
        val frameSource: ExtraSurface.FrameSource = arg2 as EditPlayer.SurfaceFrameSource
        // Both values fall back to 0 without a player, and 0 >= -80 then marks the surface as
        // released. Example: h() gives 10000 and position 9930, so 9930 >= 9920 is true; position
        // 9900 gives false.
        var currentPosition: Long = player.exoPlayer?.currentPosition ?: 0L
        var duration = player.exoPlayer?.h() ?: 0L
        // Within 80 ms of the end the frame is jumped
        player.isSurfaceReleased = currentPosition >= duration - 80
        if (player.isSurfaceReleased) {
          if (LogUtil.isLoggable(2)) {
            val message = ThreadLogText.build(
              "Thread[",
              Thread.currentThread().name,
              "]: jump frame",
              "EditPlayer"
            )
            if (LogUtil.collectLogs) {
              RecLogger.appendLog("EditPlayer", message, LogUtil.logCollector)
            }
            if (LogUtil.writeLogFile) {
              L.v("EditPlayer", message)
            }
          }
        }

        val mediaSourceManager: MediaSourceManager = player.mediaSourceManager
        val windowIndex: Int = player.exoPlayer?.currentWindowIndex ?: 0
        var startTimeUs: Long = mediaSourceManager.getWindowStartTime(windowIndex)
        // max is the window start plus the h() value; for example, start 5000 and 10000 give
        // 15000.
        val max: Long = startTimeUs + duration
        val currentPts: Long = player.currentPosition

        val extraSurface: ExtraSurface? = player.previewSurface
        if (extraSurface != null) {
          if (LogUtil.isLoggable(5)) {
            val message = ThreadLogText.build(
              "Thread[",
              Thread.currentThread().name,
              "]: ",
              androidx.activity.l_2.o("setCurrentPts() currentPts = ", currentPts, ", max = ")
                .append(max).toString(),
              "ExtraSurface"
            )
            if (LogUtil.collectLogs) {
              RecLogger.appendLog("ExtraSurface", message, LogUtil.logCollector)
            }
            if (LogUtil.writeLogFile) {
              L.w("ExtraSurface", message)
            }
          }
          // Playback went back: the last drawn frame no longer applies
          if (currentPts < extraSurface.currentPts) {
            // Example: stored pts 4000 and new pts 3000 reset lastDrawnPts to -1.
            extraSurface.lastDrawnPts = -1L
          }
          // currentPts and maxPts are overwritten on every run, whatever the comparison gave.
          extraSurface.currentPts = currentPts
          extraSurface.maxPts = max
        }

        val timelinePlayer = player.exoPlayer
        // windowUid stays null when there is no player or when timeline.p() returns true.
        val windowUid: String? = if (timelinePlayer == null) {
          null
        } else {
          val timeline = timelinePlayer.currentTimeline
          if (timeline.p()) {
            null
          } else {
            timeline.m(timelinePlayer.currentWindowIndex, timelinePlayer.a).c?.a
          }
        }

        // frameId falls back to the frame source's current source id only when the caller passed
        // null.
        if (frameId == null) {
          val mediaSourceData: MediaSourceData? = frameSource.currentSourceData()
          frameId = mediaSourceData?.sourceId
        }
        val state: Int? = player.exoPlayer?.j()
        // The frame is skipped when the window id and frameId differ (null against non-null counts
        // as different, null against null as equal) or when j() returns 2.
        if (windowUid != frameId || state == 2) {
          if (LogUtil.isLoggable(2)) {
            val message = ThreadLogText.build(
              "Thread[",
              Thread.currentThread().name,
              "]: ignore extra request",
              "EditPlayer"
            )
            if (LogUtil.collectLogs) {
              RecLogger.appendLog("EditPlayer", message, LogUtil.logCollector)
            }
            if (LogUtil.writeLogFile) {
              L.v("EditPlayer", message)
            }
          }
          // Each run calls exactly one of the two callbacks, and neither is called if
          // frameCallback is null.
          player.frameCallback?.onFrameSkipped()
        } else {
          player.frameCallback?.onFrameReady()
        }
      }
      6 -> {
        // Kind 6 forwards the file, the loader's c instance, the download request and the loader
        // to the static BaseAdLoader.c.a.
        BaseAdLoader.c.a(
          target as File,
          arg1 as BaseAdLoader.c,
          arg2 as DownloadRequest,
          arg3 as BaseAdLoader
        )
      }
      else -> {
        // Every kind not matched above forwards its arguments to c_2.a in the same way.
        com.vungle.ads.internal.load.c_2.a(
          target as com.vungle.ads.internal.load.c_2.a_2,
          arg1 as com.vungle.ads.internal.util.j_2,
          arg2 as Downloader,
          arg3 as VungleThreadPoolExecutor
        )
      }
    }
  }
}
