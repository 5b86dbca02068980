/*
 * Same shape as the three-argument dispatcher, but with a case id and two values: run() casts the
 * target and payload to the types the id selects and makes one call or a short sequence of calls.
 * Cases cover CameraX use-case changes and preview stream state, camera device callbacks, ad SDK
 * helpers, a lite video export, editor navigation, ExoPlayer audio listener events and DRM session
 * setup. The lite export does file and media-store work on whatever thread runs it and posts only
 * its success result to the main looper. The preview-state case reads and writes fields on a
 * shared stream observer, so its outcome depends on the order in which such runnables execute.
 */
package app.media2

import com.synerix.android.recorder.base.RecLogger
import android.adservices.topics.GetTopicsRequest
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.widget.ImageView
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import analytics.Analytics
import app.media.trim.MediaTrimmer
import app.media.trim.RecordFileUtils
import com.applovin.impl.sdk.NativeCrashReporter
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.sdk.AppLovinBidTokenCollectionListener
import com.applovin.sdk.AppLovinSdk
import com.synerix.android.lib.media.editor.bean.LiteEditInfo
import com.synerix.android.lib.media.editor.save.LiteExportTask
import com.synerix.android.lib.media.editor.save.SaveResultRunnable
import com.synerix.android.lib.media.fulleditor.convert.ConvertActivityExo
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Runs one of several deferred callbacks, selected by [id], with two arguments. */
class SwitchRunnable(val id: Int, val target: Any?, val payload: Any?) :    Runnable {
    override fun run() {
        when(id) {
            0 -> {
                val impl = target as Camera2CameraImpl
                val useCaseId = payload as String
                // For id X this logs "Use case X INACTIVE", matching the UPDATED message of the
                // other dispatcher, then passes the id to b_4.c before calling G().
                impl.p("Use case " + useCaseId + " INACTIVE", null)
                impl.b_4.c(useCaseId)
                impl.G()
            }
            1 -> (target as androidx.camera.core.impl.c1_2.c_2).a()
            2 -> {
                val impl = target as Camera2CameraImpl
                val useCases = payload as List<*>
                // The control is read before D runs, so the same object is ended even if D changes
                // impl.j. The finally block ends the update even when D throws.
                val control = impl.j
                try {
                    impl.D(useCases)
                } finally {
                    control.endUseCaseUpdate()
                }
            }
            3 -> {
                val callback = target as androidx.camera.camera2.internal.compat.w_2.b_2
                val device = payload as CameraDevice
                // Forwards the disconnect to the wrapped callback a.
                callback.a.onDisconnected(device)
            }
            4 -> {
                val callback = target as androidx.camera.camera2.internal.compat.b0_2.a_2
                val cameraId = payload as String
                // Forwards camera availability to the wrapped callback b with the same id.
                callback.b.onCameraAvailable(cameraId)
            }
            5 -> {
                val source = target as x.b_2
                val listener = payload as androidx.camera.core.impl.l0_2.a_2
                listener.a(source)
            }
            6 -> {
                val first = target as androidx.camera.core.p_2
                // The second object is optional; when it is null, only the first one's a() is
                // called.
                val second = payload as androidx.camera.core.p_2?
                first.a()
                second?.a()
            }
            7 -> {
                val source = target as androidx.camera.core.m_2
                val listener = payload as androidx.camera.core.impl.l0_2.a_2
                listener.a(source)
            }
            8 -> {
                val callback = target as androidx.camera.core.o_2.e
                val error = payload as Exception
                val message = error.message
                error.cause
                val imageCallback = (callback as androidx.camera.camera2.internal.f_2).c as androidx.camera.core.j_2.g_2
                // The log line appends the exception message: "timeout" gives "Processing image
                // failed! timeout", and a null message gives "...failed! null".
                x.w_2.b("ImageCapture", "Processing image failed! " + message)
                throw NullPointerException()
            }
            9 -> {
                val consumer = target as h1.a_2
                val surface = payload as Surface
                // The surface is wrapped in a new androidx.camera.core.d_2 built with 4 and handed
                // to the consumer.
                consumer.accept(androidx.camera.core.d_2(4, surface))
            }
            10 -> {
                val observer = target as androidx.camera.core.impl.o0_2.a_2
                val result = payload as androidx.camera.core.impl.o0_2.b_2<CameraInternal.State>
                // Only observers whose flag a is set react; the others drop the result entirely.
                if (observer.a.get()) {
                    // A null error b means the result carries its state in a. A non-null error
                    // takes the outer else branch, which cancels any pending future and reports
                    // IDLE.
                    val error = result.b
                    val hasValue = error == null
                    val stateObserver = observer.b
                    if (hasValue) {
                        if (error != null) {
                            throw IllegalStateException("Result contains an error. Does not contain a value.")
                        }
                        val streamObserver = stateObserver as androidx.camera.view.a_2
                        val state = result.a
                        // Closing, closed, releasing and released states go to the else branch
                        // below. Any other state that is not opening, open or pending-open does
                        // nothing.
                        if (state != CameraInternal.State.CLOSING && state != CameraInternal.State.CLOSED
                            && state != CameraInternal.State.RELEASING && state != CameraInternal.State.RELEASED) {
                            // Flag f marks that a first-frame future is already in flight, so
                            // repeated OPEN results do not start a second one.
                            if ((state == CameraInternal.State.OPENING || state == CameraInternal.State.OPEN
                                    || state == CameraInternal.State.PENDING_OPEN) && !streamObserver.f) {
                                // IDLE is reported first; the streaming state follows only once
                                // the future chain completes.
                                streamObserver.a(PreviewView.StreamState.IDLE)
                                val list = ArrayList<Any?>()
                                val cameraInfo = streamObserver.a
                                // Waits for the first frame before reporting the stream as streaming.
                                val future = a0.f_2.h(
                                    a0.d_2.a(CallbackToFutureAdapter.a(f0.c_2(streamObserver, cameraInfo, list)))
                                        .c(f0.b_2(streamObserver), z.a_2.a()),
                                    TransformFunction(streamObserver, 3), z.a_2.a()
                                )
                                // The future is kept in e so that a later close or error can
                                // cancel it. f is set last, after the completion callback is
                                // attached.
                                streamObserver.e = future
                                // The completion callback receives the same list and camera info
                                // that the future was built with.
                                a0.f_2.a(future, f0.d_2(streamObserver, list, cameraInfo), z.a_2.a())
                                streamObserver.f = true
                            }
                        } else {
                            streamObserver.a(PreviewView.StreamState.IDLE)
                            // Teardown runs only when f is set, and it clears f so the next open
                            // can start tracking again.
                            if (streamObserver.f) {
                                streamObserver.f = false
                                val future = streamObserver.e
                                if (future != null) {
                                    // cancel(false) stops the future without interrupting a
                                    // running thread, and e is cleared so the same future is not
                                    // cancelled twice.
                                    future.cancel(false)
                                    streamObserver.e = null
                                }
                            }
                        }
                    } else {
                        val streamObserver = stateObserver as androidx.camera.view.a_2
                        // On an error result the pending future is cancelled whatever the value of
                        // f, and IDLE is reported afterwards.
                        val future = streamObserver.e
                        if (future != null) {
                            future.cancel(false)
                            streamObserver.e = null
                        }
                        streamObserver.a(PreviewView.StreamState.IDLE)
                    }
                }
            }
            11 -> {
                val callback = target as PreviewView.a
                val request = payload as SurfaceRequest
                // The request goes to field m of the enclosing PreviewView.
                callback.`this$0`.m.c(request)
            }
            12 -> {
                val implementation = target as androidx.camera.view.e
                val request = payload as SurfaceRequest
                val current = implementation.h
                // h and g are cleared only when the finished request is the very instance held in
                // h (reference equality), so a newer request already stored there is left alone.
                if (current != null && current === request) {
                    implementation.h = null
                    implementation.g = null
                }
                val listener = implementation.l
                // The listener is signalled once and then dropped, so a later run finds null and
                // skips it.
                if (listener != null) {
                    (listener as f0.h_2).b()
                    implementation.l = null
                }
            }
            // Cases 13 to 21 pass both values straight to static helpers on the target's type.
            13 -> com.applovin.impl.adview.a_2.e(target as com.applovin.impl.adview.a_2, payload as MotionEvent)
            14 -> NativeCrashReporter.a(target as NativeCrashReporter, payload as com.applovin.impl.sdk.e.b_2)
            15 -> com.applovin.impl.sdk.i_2.d(target as com.applovin.impl.sdk.i_2, payload as String)
            16 -> com.applovin.impl.sdk.j_2.t(target as com.applovin.impl.sdk.j_2, payload as AppLovinSdk.SdkInitializationListener)
            17 -> com.applovin.impl.sdk.l_2.a(target as com.applovin.impl.sdk.l_2, payload as AppLovinBidTokenCollectionListener)
            18 -> com.applovin.impl.sdk.nativeAd.b_2.e(target as com.applovin.impl.sdk.nativeAd.b_2, payload as AppLovinNativeAdImpl)
            19 -> com.applovin.impl.sdk.s_2.a(target as com.applovin.impl.sdk.s_2, payload as String)
            20 -> com.applovin.impl.sdk.s_2.c(target as com.applovin.impl.sdk.s_2, payload as GetTopicsRequest)
            21 -> ImageViewUtils.b(target as Uri, payload as ImageView)
            22 -> {
                val context = target as Context
                val params = payload as LiteEditInfo
                // At level 2 the line is "Thread[" plus the thread name plus "]: " plus
                // params.toString(); on thread "main" it starts with "Thread[main]: ". The file
                // sink and the persistent log receive it only when their flags are on.
                if (LogUtil.isLoggable(2)) {
                    val name = Thread.currentThread().name
                    val text = params.toString()
                    val message = "Thread[" + name + "]: " + text
                    Log.v("LiteExportTask", message)
                    if (LogUtil.fileLogEnabled) {
                        RecLogger.appendLog("LiteExportTask", message, LogUtil.fileLogSink)
                    }
                    if (LogUtil.persistLogEnabled) {
                        L.log("LiteExportTask", message)
                    }
                }
                // isExporting is raised before any output is created and lowered only after
                // completeInsert.
                LiteExportTask.isExporting = true
                // The output uri may be null. It is passed to prepareInsert before trimming and to
                // completeInsert afterwards, whether or not trimming worked.
                val uri = RecordFileUtils.createOutputUri(context, "")
                MediaOperateImpl.prepareInsert(context, uri)
                val sourceUri = params.sourceUri
                val startMs = params.startMs
                val endMs = params.endMs
                val speed = params.speed
                val progressListener = LiteExportTask.progressListener
                // File URIs are trimmed by path, others through file descriptors (API 26+).
                val exported = if (sourceUri != null && uri != null) {
                    try {
                        if ("file" == sourceUri.scheme && "file" == uri.scheme) {
                            // Both paths are needed for path trimming; if either is missing the
                            // export counts as failed.
                            if (sourceUri.path == null || uri.path == null) {
                                false
                            } else {
                                val path = sourceUri.path!!
                                val outputPath = uri.path!!
                                MediaTrimmer.trimFile(path, outputPath, startMs, endMs, speed, progressListener)
                                true
                            }
                        } else if (Build.VERSION.SDK_INT < 26) {
                            false
                        } else {
                            // The nested finally blocks close the output before the input, and
                            // each descriptor is closed even if trimming throws. A null descriptor
                            // skips trimming and yields false.
                            val input = MediaTrimmer.openFileDescriptor(context, sourceUri, "r")
                            try {
                                val output = MediaTrimmer.openFileDescriptor(context, uri, "rw")
                                try {
                                    if (input == null || output == null) {
                                        false
                                    } else {
                                        val inputDescriptor = input.fileDescriptor
                                        val outputDescriptor = output.fileDescriptor
                                        MediaTrimmer.trimFileDescriptor(inputDescriptor, outputDescriptor, startMs, endMs, speed, progressListener)
                                        true
                                    }
                                } finally {
                                    output?.close()
                                }
                            } finally {
                                input?.close()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                        false
                    }
                } else {
                    false
                }
                // Saving counts as successful only if trimming returned true and the uri is
                // non-null.
                val saved = exported && uri != null
                MediaOperateImpl.completeInsert(context, uri)
                LiteExportTask.isExporting = false
                // On success the uri string is added to the latest data, a saved event is logged,
                // the media is scanned and SaveResultRunnable with 0 is posted to the main looper.
                // On failure only the fail event is logged.
                if (saved) {
                    LatestDataMgr.addLatest(uri.toString())
                    Analytics.logEvent("r_7_2video_editpage_saved")
                    if (uri != null) {
                        MediaOperateImpl.scanMedia(context, jf.b_2.m0(uri))
                        Handler(Looper.getMainLooper()).post(SaveResultRunnable(uri, 0))
                    }
                } else {
                    Analytics.logEvent("r_7_2video_editpage_save_fail")
                }
                val resultListener = LiteExportTask.resultListener
                // If a result listener is set, it is called on the current thread in both
                // outcomes, with the uri (possibly null) and the saved flag.
                resultListener?.onResult(uri, saved)
            }
            23 -> {
                val activity = target as ConvertActivityExo
                val params = payload as SaveParams
                // The save screen is started with the params under "save_media_params" before this
                // activity finishes itself.
                activity.startActivity(Intent(activity, SaveActivity::class.java).putExtra("save_media_params", params))
                activity.finish()
            }
            24 -> {
                val listener = target as com.google.android.exoplayer2.audio.a_2.a_3
                val decoderName = payload as String
                // Forwards the decoder name to renderer b.
                listener.b.r(decoderName)
            }
            25 -> {
                val listener = target as com.google.android.exoplayer2.audio.a_2.a_3
                val counters = payload as hi.h_2
                synchronized(counters) {}
                val renderer = listener.b
                // The counters go to renderer u after the empty synchronized block on them.
                renderer.u(counters)
            }
            26 -> {
                val listener = target as com.google.android.exoplayer2.audio.a_2.a_3
                val error = payload as Exception
                // Forwards the error to renderer b's T.
                listener.b.T(error)
            }
            27 -> {
                val reference = target as DefaultDrmSessionManager.d_2
                val format = payload as Format
                val manager = reference.`this$0`
                // A session is set up only while manager.p is nonzero and the reference's d flag
                // is clear; otherwise the format is ignored. manager.t must be non-null on that
                // path, or !! throws.
                if (manager.p != 0 && !reference.d) {
                    val looper = manager.t!!
                    reference.c = manager.e(looper, reference.b, format, false)
                    // The reference is added to manager.n only after c has been assigned.
                    manager.n.add(reference)
                }
            }
            28 -> {
                // The dispatcher's fields a and b are passed to the payload's a0.
                val dispatcher = target as com.google.android.exoplayer2.drm.b_2.a_2
                (payload as com.google.android.exoplayer2.drm.b_2).a0(dispatcher.a, dispatcher.b)
            }
            else -> {
                // Ids outside 0 to 28, including negative ones, land here and hand the target to
                // f.j_2.j.
                f.j_2.j(target)
                throw NullPointerException()
            }
        }
    }
}
