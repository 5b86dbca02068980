/*
 * Runs one deferred action chosen by the integer kind. run() switches on kind, casts target and
 * payload to the types that branch expects, and performs the call or state change on them. Each
 * branch works only on its own pair of objects. The only shared locals are uri and filter, and
 * they are used only by kinds 18 and 17. A target or payload of the wrong type fails the cast with
 * ClassCastException. Kind 10, and any other value without its own branch, falls through to the
 * else branch.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter

import com.applovin.impl.jw
import com.applovin.impl.p9_2
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinSdk
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.preview.TransitionDemoActivity
import com.synerix.android.lib.media.fulleditor.save.service.ExportCallback
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.lib.media.fulleditor.subtitle.widget.VerticalTouchScrollView
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType
import com.synerix.android.lib.recorder.ui.controller.floating.core.FloatWindowContainer
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.SelectState
import com.synerix.android.screen.recorder.ui.settings.SettingsFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.j0_2
import com.google.android.exoplayer2.k0_2
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import gltransition.TransitionFilter
import media.MediaFiles
import savelog.ExportLogMessage
import transitions.BlendTransition
import transitions.PageTransition
import transitions.RotateScaleTransition
import transitions.SlideTransition
import transitions.ZoomTransition

/**
 * Runs one of several deferred actions, selected by [kind], on [target] with [payload].
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Everything runs on the calling thread. The only work handed elsewhere is the handler message
     * that kind 18 sends.
     */
    override fun run() {
        var uri: Uri? = null
        var filter: TransitionFilter? = null
        when (kind) {
            0 -> {
                val guard = target as RecLogger.Guard
                val r = payload as Runnable
                // The finally block releases the guard even when the runnable throws, so a failing
                // task does not leave the guard held.
                try {
                    r.run()
                } finally {
                    guard.release()
                }
            }

            1 -> {
                val safeCallable = target as s.i_2
                val attachedCompleter = payload as CallbackToFutureAdapter.a_2<Any?>
                // outerTask is read from safeCallable first. Both values go into jw, and the
                // future built from jw is passed to a0.f_2.g together with attachedCompleter.
                val outerTask = safeCallable.r()
                a0.f_2.g(
                    true,
                    CallbackToFutureAdapter.a(jw(safeCallable, outerTask)),
                    attachedCompleter,
                    z.a_2.a()
                )
            }

            2 -> {
                val observer = target as androidx.camera.core.impl.g_2
                val result = payload as androidx.camera.core.impl.j_2
                observer.b(result)
            }

            3 -> {
                val surface = target as Surface
                val surfaceTexture = payload as SurfaceTexture
                // Both objects are released unconditionally, the Surface first and then the
                // SurfaceTexture.
                surface.release()
                surfaceTexture.release()
            }

            4 -> {
                val stateCallback = target as androidx.camera.camera2.internal.compat.w_2.b_2
                val camera = payload as CameraDevice
                // The opened camera is forwarded to the callback held in field a of the wrapper,
                // not to the wrapper itself.
                stateCallback.a.onOpened(camera)
            }

            5 -> {
                (target as w.b_2).b(payload as CallbackToFutureAdapter.a_2<Any?>)
            }

            6 -> {
                val observer = target as androidx.camera.core.n_2.d_2
                val request = payload as SurfaceRequest
                val s = androidx.camera.core.n_2.r
                observer.c(request)
            }

            7 -> {
                val preparedSurface = target as androidx.camera.core.o_2
                val releaseFuture = payload as CallbackToFutureAdapter.a_2<Any?>?
                preparedSurface.a()
                releaseFuture?.a(null)
            }

            8 -> {
                val impl = target as androidx.camera.view.d_2
                val newSurfaceRequest = payload as SurfaceRequest
                // The pending state is reset with a() before the new request and its size are
                // stored and f is cleared. If pending.b() then returns false, the holder is given
                // the requested size while a new Surface is awaited. For example, a 1280x720
                // request leads to setFixedSize(1280, 720).
                val pending = impl.f
                pending.a()
                pending.c = newSurfaceRequest
                val newSurfaceSize = newSurfaceRequest.b
                pending.b = newSurfaceSize
                pending.f = false
                if (!pending.b()) {
                    x.w_2.a("SurfaceViewImpl", "Wait for new Surface creation.")
                    impl.e.holder.setFixedSize(
                        newSurfaceSize.width,
                        newSurfaceSize.height
                    )
                }
            }

            9 -> {
                val receiver = target as z0.f_2.e
                val fontAsset = payload as Typeface
                receiver.d(fontAsset)
            }

            11 -> {
                // Kinds 11 and 12 share this target type and differ only in the payload and in
                // which static helper receives the pair.
                val view = target as com.applovin.impl.adview.a_2
                val ad = payload as AppLovinAd
                com.applovin.impl.adview.a_2.r(view, ad)
            }

            12 -> {
                val view = target as com.applovin.impl.adview.a_2
                val webView = payload as WebView
                com.applovin.impl.adview.a_2.n(view, webView)
            }

            13 -> {
                val service = target as AppLovinAdServiceImpl
                val eventListener = payload as p9_2
                AppLovinAdServiceImpl.c(service, eventListener)
            }

            14 -> {
                val s = target as com.applovin.impl.sdk.j_2
                val message = payload as String
                com.applovin.impl.sdk.j_2.m(s, message)
            }

            15 -> {
                // Kinds 14 and 15 share this target type and differ only in the payload and in
                // which static helper they call.
                val s = target as com.applovin.impl.sdk.j_2
                val initializationListener = payload as AppLovinSdk.SdkInitializationListener
                com.applovin.impl.sdk.j_2.q(s, initializationListener)
            }

            16 -> {
                val listener = target as AppLovinAdapterAdViewListener
                val ad = payload as AppLovinAd
                AppLovinAdapterAdViewListener.a(listener, ad)
            }

            17 -> {
                val renderer = target as TransitionDemoActivity.DemoRenderer
                val transition = payload as TransitionType
                // progress restarts at 0, and the previous filter is released before its
                // replacement is built.
                renderer.progress = 0f
                renderer.filter?.release()
                // Each listed TransitionType maps to a filter class plus an integer argument. The
                // same class appears with different arguments, for example BlendTransition with 0,
                // 1 and 2. Any other type yields null, which leaves the renderer with no filter.
                fun createInTransitionRender(): TransitionFilter? {
                    val context: Context = renderer.context
                    return when (transition) {
                        TransitionType.TRANSPARENT -> BlendTransition(context, 2)
                        TransitionType.LEFT_TO_RIGHT -> BlendTransition(context, 1)
                        TransitionType.RIGHT_TO_LEFT -> SlideTransition(context, 0)
                        TransitionType.WIPE_LEFT -> SlideTransition(context, 1)
                        TransitionType.WIPE_RIGHT -> PageTransition(context, 1)
                        TransitionType.ROTATE_SCALE -> RotateScaleTransition(context)
                        TransitionType.INVERTED_PAGE -> PageTransition(context, 0)
                        TransitionType.DIRECTIONAL_WARP -> BlendTransition(context, 0)
                        TransitionType.DREAMY_ZOOM -> ZoomTransition(context)
                        else -> null
                    }
                }

                filter = createInTransitionRender()
                renderer.filter = filter
                // init() runs only on a non-null filter. The view size is copied onto the filter
                // after init.
                filter?.init()
                val current = renderer.filter
                if (current != null) {
                    current.width = renderer.viewWidth
                    current.height = renderer.viewHeight
                }
            }

            18 -> {
                val callback = target as ExportCallback
                val result = payload as ExportResult?
                val exportCost = (SystemClock.uptimeMillis() - callback.service.exportStartTime).toInt()
                if (result != null) {
                    LogUtil.verbose("SaveService", ExportLogMessage(result, exportCost))
                }
                callback.service.exportResult = result
                val saved = callback.service.exportResult
                if (saved != null) {
                    // uri stays null when there is no result or when the result has no output URI.
                    uri = saved.outputUri?.let { Uri.parse(it) }
                    saved.costMillis = exportCost
                    saved.exportConfig = callback.service.exportConfig
                }
                // A null result counts as a failure.
                val success = saved != null && saved.success
                SaveService.notifySaved(callback.service, uri, success)
                if (!success) {
                    // On failure the output at uri is deleted. Any exception from the delete is
                    // printed and swallowed so that the remaining steps still run.
                    try {
                        MediaFiles.delete(callback.service, uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // After notification and any deletion, the result is dispatched. Message 105 with
                // the URI string is posted only when a URI exists, and the service is finished
                // last.
                callback.service.dispatchResult(callback.service.exportResult)
                uri?.let { callback.service.handler.obtainMessage(105, it.toString()).sendToTarget() }
                callback.service.finish()
            }

            19 -> {
                (target as VerticalTouchScrollView).dispatchTouchEvent(payload as MotionEvent)
            }

            20 -> {
                val viewGroup = target as FrameLayout
                val container = payload as FloatWindowContainer
                // The FrameLayout is always shown, while the placeholder is shown only if the
                // container has one.
                viewGroup.visibility = View.VISIBLE
                container.placeholderView?.visibility = View.VISIBLE
            }

            21 -> {
                val main = target as MainActivity
                val mode = payload as EditMode
                val tag = MainActivity.TAG
                val viewModel = main.viewModel()
                // Nothing happens when the requested mode is already current. Otherwise the
                // callbacks are removed from the outgoing mode's selected property and the
                // outgoing state's isFull property before the new state and mode are set.
                // selectState is updated before editMode.
                if (viewModel.editMode.d() != mode) {
                    viewModel.editMode.d()?.selected?.removeOnPropertyChangedCallback(main.selectedCallback)
                    viewModel.selectState.d()?.isFull?.removeOnPropertyChangedCallback(main.fullCallback)
                    viewModel.selectState.k(
                        when (mode) {
                            EditMode.ImageEdit -> SelectState.ImageStateChange
                            EditMode.VideoEdit -> SelectState.VideoStateChange
                            EditMode.GifEdit -> SelectState.GifStateChange
                            EditMode.Mp3Edit -> SelectState.Mp3StateChange
                            else -> SelectState.NormalStateChange
                        }
                    )
                    viewModel.editMode.k(mode)
                }
            }

            22 -> {
                val key = target as String
                val fragment = payload as SettingsFragment
                SettingsFragment.handleSettingKey(key, fragment)
            }

            23 -> {
                val service = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                val serviceValue = JobInfoSchedulerService.b
                // The false argument tells the scheduler not to reschedule the job.
                service.jobFinished(jobParameters, false)
            }

            24 -> {
                val player = target as com.google.android.exoplayer2.r_2
                val mediaSourceListInfo = payload as com.google.android.exoplayer2.u_2.d_2
                // s counts pending operations, and state is applied only when subtracting c brings
                // it to zero. For example, s = 2 and c = 1 leave 1, so only the t, u and v values
                // are recorded and p is not called.
                player.s -= mediaSourceListInfo.c
                val currentPendingOperations = player.s
                // The values in e and g are stored only when their flags d and f are set. u
                // remembers that a value from e is waiting for the final p call.
                if (mediaSourceListInfo.d) {
                    player.t = mediaSourceListInfo.e
                    player.u = true
                }
                if (mediaSourceListInfo.f) {
                    player.v = mediaSourceListInfo.g
                }
                if (currentPendingOperations == 0) {
                    val newTimeline = mediaSourceListInfo.b.a
                    if (!player.A.a.p() && newTimeline.p()) {
                        player.B = -1
                        player.C = 0L
                    }
                    if (!newTimeline.p()) {
                        val childTimelines = (newTimeline as k0_2).j
                        // The number of child timelines must equal the size of l. Each entry of l
                        // then receives the child timeline at the same index.
                        xb.a_2.e(childTimelines.size == player.l.size)
                        for (j in childTimelines.indices) {
                            (player.l[j] as com.google.android.exoplayer2.r_2.a_2).b = childTimelines[j]
                        }
                    }
                    // A discontinuity is flagged only when u is set and either b.b differs from
                    // A.b or b.d differs from A.s. Its start is d itself when newTimeline.p() or
                    // b.b.a() holds. Otherwise it is d plus e of the period looked up for b.b.a.
                    // For example, a d of 500 and a period.e of 1000 give 1500.
                    var positionDiscontinuity = false
                    var discontinuityWindowStartPositionUs = -9223372036854775807L
                    if (player.u) {
                        if (mediaSourceListInfo.b.b != player.A.b || mediaSourceListInfo.b.d != player.A.s) {
                            positionDiscontinuity = true
                        }
                        if (positionDiscontinuity) {
                            discontinuityWindowStartPositionUs = if (newTimeline.p() || mediaSourceListInfo.b.b.a()) {
                                mediaSourceListInfo.b.d
                            } else {
                                val period = player.k
                                newTimeline.g(mediaSourceListInfo.b.b.a, period)
                                mediaSourceListInfo.b.d + period.e
                            }
                        }
                    }
                    // u is cleared before p is called, so the next update starts without a pending
                    // value.
                    player.u = false
                    player.p(
                        mediaSourceListInfo.b,
                        1,
                        player.v,
                        false,
                        positionDiscontinuity,
                        player.t,
                        discontinuityWindowStartPositionUs,
                        -1
                    )
                }
            }

            25 -> {
                val playerInternal = target as com.google.android.exoplayer2.u_2
                val message = payload as j0_2
                // message.b(true) runs in the finally block even when the handler throws. An
                // ExoPlaybackException is logged and rethrown wrapped in a RuntimeException.
                try {
                    // Acquires the message's monitor once before delivery.
                    synchronized(message) {}
                    try {
                        message.a.handleMessage(message.d, message.e)
                    } finally {
                        message.b(true)
                    }
                } catch (e: ExoPlaybackException) {
                    xb.k_2.b("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }

            26 -> {
                val eventDispatcher = target as com.google.android.exoplayer2.audio.a_2.a_3
                val audioSinkError = payload as hi.h_2
                val utilValue = xb.y_2.a
                eventDispatcher.b.Q(audioSinkError)
            }

            27 -> {
                val mediaSource = target as com.google.android.exoplayer2.source.m_2
                val timeline = payload as sa.u_2

                // When t is set, A becomes a new sa.u_2.b_2 built from -9223372036854775807L
                // instead of the given timeline. B always takes the given timeline's duration.
                mediaSource.A = if (mediaSource.t != null) {
                    sa.u_2.b_2(-9223372036854775807L)
                } else {
                    timeline
                }
                mediaSource.B = timeline.getDurationUs()

                // C is true only when H is -1 and the duration equals -9223372036854775807L. D is
                // 7 in that case and 1 otherwise.
                mediaSource.C =
                    mediaSource.H == -1L && timeline.getDurationUs() == -9223372036854775807L

                mediaSource.D = if (mediaSource.C) 7 else 1

                (mediaSource.i as com.google.android.exoplayer2.source.n_2).t(mediaSource.B, timeline.isSeekable(), mediaSource.C)

                // l() runs only while x is false.
                if (!mediaSource.x) {
                    mediaSource.l()
                }
            }

            28 -> {
                Stubs.accept(target)
                val adsConstant = AdsMediaSource.j
                // This action has no implementation left and always fails.
                throw NullPointerException()
            }

            else -> {
                // Kind 10 and every other unlisted value end here, so their target must be a
                // yb.l_2.a_2 and their payload a String.
                val l = target as yb.l_2.a_2
                val message = payload as String
                val utilValue = xb.y_2.a
                l.b.j(message)
            }
        }
    }
}
