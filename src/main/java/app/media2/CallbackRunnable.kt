/*
 * Packs one deferred call into a Runnable: the constructor stores a target, a case number and two
 * arguments, and run() casts all three to the types that case expects before making that case's
 * call or short sequence of calls. The cases cover camera setup, billing queries, media playback
 * renderers, performance metrics, storage listeners, ad downloads and network callbacks. Any case
 * number outside 0 to 17 falls through to the final branch. A case number paired with the wrong
 * argument types fails at run time with ClassCastException, so whoever builds an instance must
 * keep the three in step.
 */
package app.media2

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.view.Surface
import android.widget.ImageView
import androidx.camera.camera2.internal.Camera2CameraImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.BillingTaskRunnable
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.google.android.exoplayer2.Format
import com.google.firebase.perf.session.gauges.GaugeManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.vungle.ads.internal.downloader.DownloadRequest
import java.io.File
import java.util.concurrent.Executor

/** Runs one of several deferred callbacks, selected by [caseId], with up to three arguments. */
class CallbackRunnable(val target: Any?, val caseId: Int, val payload: Any?, val extra: Any?) :
    Runnable {
    /**
     * Nothing is cached between runs, so running the same instance twice repeats that case's side
     * effects.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                val callback = target as PlayerCallback
                val executor = payload as Executor
                // The executor is stored under the capture callback as its key right after the
                // callback is added, so the callback and the executor it runs on are registered
                // together.
                val captureCallback = extra as androidx.camera.core.impl.g_2
                val callbackSet = callback.callbackSet
                callbackSet.callbacks.add(captureCallback)
                callbackSet.executors.put(captureCallback, executor)
            }
            1 -> {
                val impl = target as Camera2CameraImpl
                val useCaseId = payload as String
                val config = extra as androidx.camera.core.impl.c1_2
                // The log text is built from the id: an id of "preview" gives "Use case preview
                // UPDATED". The config is then passed with the same id before G() is called.
                impl.p("Use case " + useCaseId + " UPDATED", null)
                impl.b_4.d(useCaseId, config)
                impl.G()
            }
            2 -> {
                val callback = target as androidx.camera.camera2.internal.compat.g_2.c_2
                val session = payload as CameraCaptureSession
                val surface = extra as Surface
                androidx.camera.camera2.internal.compat.b_2.a(callback.a, session, surface)
            }
            3 -> {
                val observable = target as androidx.camera.core.impl.o0_2
                // The old observer is nullable; when it is null nothing is removed, and only the
                // new observer is handed to liveData.f.
                val oldObserver = payload as androidx.camera.core.impl.o0_2.a_2?
                val newObserver = extra as androidx.camera.core.impl.o0_2.a_2
                val liveData = observable.a
                if (oldObserver != null) {
                    liveData.i(oldObserver)
                }
                liveData.f(newObserver)
            }
            4 -> {
                ImageViewUtils.d(
                    target as com.applovin.impl.sdk.j_2, payload as Bitmap, extra as ImageView
                )
            }
            5 -> {
                BillingRepository.purchasesUpdatedListener(
                    target as com.android.billingclient.api.a_2, payload as List<*>, extra as BillingRepository
                )
            }
            6 -> {
                val query = target as SkuDetailsQuery
                val skuType = payload as String
                val list = extra as List<*>
                // The SKU type and the list are forwarded unchanged.
                query.addSkuDetails(skuType, list)
            }
            7 -> {
                val listener = target as com.google.android.exoplayer2.audio.a_2.a_3
                val format = payload as Format
                val evaluation = extra as pa.d_2
                val renderer = listener.b
                // e() runs before the format and its evaluation reach t(); case 9 keeps the same
                // order with g() and then k().
                renderer.e()
                renderer.t(format, evaluation)
            }
            8 -> {
                val dispatcher = target as com.google.android.exoplayer2.source.j_2.a_2
                val source = payload as com.google.android.exoplayer2.source.j_2
                val data = extra as kb.e
                // The source gets the dispatcher's own fields a and b along with the data, not
                // this runnable's arguments.
                source.Z(dispatcher.a, dispatcher.b, data)
            }
            9 -> {
                val listener = target as yb.l_2.a_2
                val format = payload as Format
                val evaluation = extra as pa.d_2
                val renderer = listener.b
                renderer.g()
                renderer.k(format, evaluation)
            }
            10 -> {
                val executorHolder = target as zd.f_2
                val runnable = payload as Runnable
                val task = extra as zd.g_2.b_2
                // The task does not run here. It is wrapped with the runnable in a
                // BillingTaskRunnable built with 11 and handed to the holder's executor b, so the
                // work happens on whatever thread that executor uses.
                val wrapped = BillingTaskRunnable(11, runnable, task)
                executorHolder.b.execute(wrapped)
            }
            11 -> {
                GaugeManager.c(target as GaugeManager, payload as String, extra as ApplicationProcessState)
            }
            12 -> {
                val transportManager = target as pf.d_2
                val metric = payload as NetworkRequestMetric
                val state = extra as ApplicationProcessState
                // A fresh builder is created on each run and filled with the metric before it and
                // the process state reach transportManager.d.
                val builder = com.google.firebase.perf.v1.g_2.n()
                builder.k(metric)
                transportManager.d(builder, state)
            }
            13 -> {
                val storageTask = target as com.google.firebase.storage.s_2
                val listener = extra as com.google.firebase.storage.p_2.a_2
                // The payload is passed uncast, as Any?, together with the listener.
                storageTask.e.f(payload, listener)
            }
            14 -> {
                com.vungle.ads.internal.downloader.b_2.a(
                    target as com.vungle.ads.internal.downloader.b_2,
                    payload as DownloadRequest,
                    extra as com.vungle.ads.internal.downloader.a_2
                )
            }
            15 -> {
                com.vungle.ads.internal.load.b_2.a.b(
                    target as com.vungle.ads.internal.load.b_2, payload as Throwable, extra as fh.g_2
                )
            }
            16 -> {
                com.vungle.ads.internal.load.c_2.b.b(target as File, payload as File, extra as File)
            }
            17 -> {
                com.vungle.ads.internal.network.e.a(
                    target as com.vungle.ads.internal.network.e, payload as String, extra as String
                )
            }
            else -> {
                // Any other case number, including negative ones, lands here, and the arguments
                // must then be the call, the callback and the error.
                val call = target as retrofit2.j_2.a_2.a
                val callback = payload as retrofit2.f_2
                val error = extra as Throwable
                // The callback receives the call's outer instance this$0, not the call object
                // itself.
                callback.a(call.`this$0`, error)
            }
        }
    }
}
