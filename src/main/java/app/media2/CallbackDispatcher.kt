/*
 * Forwards callbacks from camera, player, ad, storage, decoder and transport code to a single
 * target object. The target type and the mode are set at construction. Each override casts target
 * to the type it needs, and for several methods mode picks the branch. A target that doesn't match
 * the mode in use throws ClassCastException on the first cast. The longest path is apply_2's
 * default branch. It POSTs a gzipped JSON body, turns connection and encoding failures into status
 * codes 500 and 400, and reads the response body or the redirect location into an aa.b_2.b_3
 * result.
 */
package app.media2

import android.util.Log
import android.view.Display
import androidx.camera.core.CameraX
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.applovin.impl.fi_2
import com.applovin.mediation.adapter.MaxAdapter
import com.synerix.android.admob.ad.AdmobInterstitialAd
import com.synerix.android.admob.ad.AdmobRewardedAd
import com.synerix.android.media.player.IMediaPlayer
import com.synerix.android.player.VidmaVideoViewImpl
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * target and mode never change after construction; which type target must have depends on which
 * override is called and, for branching methods, on mode.
 */
class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val mode: Int
) :
    a0.a_2,
    androidx.camera.camera2.internal.h_2.a_2,
    CallbackToFutureAdapter.b_2,
    o.a_2,
    MaxAdapter.OnCompletionListener,
    OnPaidEventListener,
    IMediaPlayer.OnCompletionListener,
    xb.j_2.b_2,
    xb.j_2.a_2,
    com.google.android.exoplayer2.source.l_2.a_2,
    pa.e.a_2,
    yb.g_2.a_2.a_3,
    de.b_2,
    com.google.firebase.storage.s_2.a_2,
    yd.d_2 {

    override fun a(listener: Any?, flags: xb.g_2?) {
        (listener as com.google.android.exoplayer2.i0.b_2).b()
    }

    /**
     * In mode 0 a true input builds a task from thisRef.f and passes it to thisRef.c.d before
     * returning its b. A false input returns a0.f_2.e(null). Any other mode returns the CameraX
     * target's j and ignores o.
     */
    override fun apply(o: Any?): com.google.common.util.concurrent.a_2? {
        return when (mode) {
            0 -> {
                val thisRef = target as t_2.c_2
                val input = o as Boolean
                if (input) {
                    val task = t_2.e(thisRef.f, ee.i0(thisRef, 1))
                    thisRef.c.d(task)
                    task.b
                } else {
                    a0.f_2.e(null)
                }
            }
            else -> {
                val cameraX = target as CameraX
                cameraX.j
            }
        }
    }

    /**
     * Mode 0 returns target itself and ignores param; other modes pass both target and param to
     * CrashlyticsNdkRegistrar.a.
     */
    override fun b(param: yd.r_2?): Any? {
        return when (mode) {
            0 -> target
            else -> CrashlyticsNdkRegistrar.a(target as CrashlyticsNdkRegistrar?, param)
        }
    }

    override fun f(o: Any?, param: com.google.firebase.storage.p_2.a_2) {
        val arg0 = target as com.google.firebase.storage.p_2
        val listener = o as OnFailureListener
        // This call on arg0 runs before the failure listener is told, and the listener gets
        // param's error.
        com.google.firebase.storage.q_2.c.b(arg0)
        listener.onFailure(param.error)
    }

    override fun c(listener: de.a_2?) {
        val arg0 = target as ae.a_2
        // Both steps run under arg0's lock. The listener is added to arg0.c only when arg0.b is a
        // de.c_2, but it is passed to arg0.b.c in every case.
        synchronized(arg0) {
            if (arg0.b is de.c_2) {
                arg0.c.add(listener)
            }
            arg0.b.c(listener)
        }
    }

    override fun d(buffer: pa.e?) {
        val decoder = target as lb.c_2
        val outputBuffer = buffer as lb.i_2
        // Returns the buffer to the decoder's pool while holding decoder.b. Its b and d fields are
        // cleared, then it is stored at index h and h grows by one. For example, with h at 2 it
        // goes into f[2] and h becomes 3.
        synchronized(decoder.b) {
            outputBuffer.b = 0
            outputBuffer.d = null
            decoder.f[decoder.h++] = outputBuffer
            if (!decoder.c.isEmpty() && decoder.h > 0) {
                (decoder.b as java.lang.Object).notify()
            }
        }
    }

    /**
     * Each branch hands the completer p0 to the target (run on an executor, stored under a lock,
     * or set in an atomic reference) and returns a fixed label string.
     */
    override fun g(p0: CallbackToFutureAdapter.a_2?): Any? {
        return when (mode) {
            1 -> {
                val arg0 = target as w.b_2
                arg0.d.execute(f.u_2(5, arg0, p0))
                "addCaptureRequestOptions"
            }
            2 -> {
                val arg0 = target as b0.l_2
                synchronized(arg0.b) {
                    arg0.i = p0
                }
                "YuvToJpegProcessor-close"
            }
            else -> {
                val arg0 = target as androidx.camera.view.e
                arg0.k.set(p0)
                "textureViewImpl_waitForNextFrame"
            }
        }
    }

    override fun invoke(p1: Any?) {
        // Mode 15 gives the player's y to the listener's m; every other mode calls
        // onDrmKeysRemoved.
        when (mode) {
            15 -> {
                val player = target as com.google.android.exoplayer2.r_2
                val l1 = p1 as com.google.android.exoplayer2.i0.b_2
                l1.m(player.y)
            }
            else -> {
                (p1 as na.o_2).onDrmKeysRemoved()
            }
        }
    }

    override fun onPaidEvent(p0: AdValue) {
        // Mode 8 treats target as an interstitial ad and every other mode as a rewarded ad. The
        // adapter class name stays null when no ad is loaded or it has no response info, and the
        // event is still reported.
        when (mode) {
            8 -> {
                val arg0 = (target as AdmobInterstitialAd)

                var mediationAdapterClassName: String? = null
                val interstitialAd =
                    arg0.interstitialAd
                if (interstitialAd != null) {
                    val responseInfo = interstitialAd.responseInfo
                    if (responseInfo != null) {
                        mediationAdapterClassName = responseInfo.mediationAdapterClassName
                    }
                }
                arg0.reportPaidEvent(p0, arg0.unitId, mediationAdapterClassName)
            }
            else -> {
                val arg0 = (target as AdmobRewardedAd)

                var mediationAdapterClassName: String? = null
                val rewardedAd =
                    arg0.rewardedAd
                if (rewardedAd != null) {
                    val responseInfo = rewardedAd.responseInfo
                    if (responseInfo != null) {
                        mediationAdapterClassName = responseInfo.mediationAdapterClassName
                    }
                }
                arg0.reportPaidEvent(p0, arg0.unitId, mediationAdapterClassName)
            }
        }
    }

    override fun onCompletion(p0: MaxAdapter.InitializationStatus?, p1: String?) {
        // Passes target, status and message on unchanged.
        com.applovin.impl.mediation.e.b(target as fi_2?, p0, p1)
    }

    override fun apply_2(p0: Any?): Any? {
        // Modes 3 and 5 act on the target and return null. Every other mode sends an HTTP request
        // and returns an aa.b_2.b_3 result.
        return when (mode) {
            3 -> {
                val streamStateObserver = target as androidx.camera.view.a_2
                streamStateObserver.a(PreviewView.StreamState.STREAMING)
                null
            }
            5 -> {
                val sql = target as String?
                (p0 as h2.b_2).E(sql)
                null
            }
            else -> {
                val arg0 = target as aa.b_2
                val bVar = p0 as aa.b_2.a_2
                val url = bVar.a
                val tag = ga.a_2.c("CctTransportBackend")
                // Priority 4 is Log.INFO, so the URL is logged only when that tag allows info
                // output.
                if (Log.isLoggable(tag, 4)) {
                    Log.i(tag, String.format("Making request to: %s", url))
                }
                val httpURLConnection = bVar.a.openConnection() as HttpURLConnection
                // Connect timeout is 30 000 ms (30 s); the read timeout comes from arg0.g.
                httpURLConnection.setConnectTimeout(30000)
                httpURLConnection.setReadTimeout(arg0.g)
                httpURLConnection.setDoOutput(true)
                // Redirects are not followed automatically, so 301, 302 and 307 reach the branch
                // below and are returned to the caller.
                httpURLConnection.setInstanceFollowRedirects(false)
                httpURLConnection.setRequestMethod("POST")
                httpURLConnection.setRequestProperty(
                    "User-Agent",
                    String.format("datatransport/%s android/", "3.1.9")
                )
                // The body is written through a GZIPOutputStream, and these headers declare that
                // compression and a JSON type.
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
                httpURLConnection.setRequestProperty("Content-Type", "application/json")
                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
                val str = bVar.c
                // The API key header is sent only when bVar.c is non-null.
                if (str != null) {
                    httpURLConnection.setRequestProperty("X-Goog-Api-Key", str)
                }
                // ConnectException and UnknownHostException become status 500; EncodingException
                // and any other IOException become 400. Both result forms carry no URL and 0.
                try {
                    httpURLConnection.getOutputStream().use { outputStream ->
                        GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                            arg0.a.a(
                                bVar.b,
                                BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                            )
                        }
                    }
                } catch (e3: ConnectException) {
                    ga.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e3)
                    return aa.b_2.b_3(500, null, 0L)
                } catch (e4: UnknownHostException) {
                    ga.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e4)
                    return aa.b_2.b_3(500, null, 0L)
                } catch (e5: EncodingException) {
                    ga.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e5)
                    return aa.b_2.b_3(400, null, 0L)
                } catch (e6: IOException) {
                    ga.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e6)
                    return aa.b_2.b_3(400, null, 0L)
                }

                // Exceptions from reading the status or the body are not caught here and pass to
                // the caller.
                val responseCode = httpURLConnection.getResponseCode()
                val statusTag = ga.a_2.c("CctTransportBackend")
                if (Log.isLoggable(statusTag, 4)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                ga.a_2.a(
                    "CctTransportBackend",
                    "Content-Type: %s",
                    httpURLConnection.getHeaderField("Content-Type")
                )
                ga.a_2.a(
                    "CctTransportBackend",
                    "Content-Encoding: %s",
                    httpURLConnection.getHeaderField("Content-Encoding")
                )
                // Worked cases: 200 reads the body and returns a11.a, 404 returns the code with 0,
                // and 302 returns the code with the Location header as a URL.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return aa.b_2.b_3(responseCode, null, 0L)
                    }
                    return httpURLConnection.getInputStream().use { inputStream ->
                        val stream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                        stream.use {
                            val a11 = ba.j_2.a(BufferedReader(InputStreamReader(it)))
                            aa.b_2.b_3(responseCode, null, a11.a)
                        }
                    }
                }
                aa.b_2.b_3(
                    responseCode,
                    URL(httpURLConnection.getHeaderField("Location")),
                    0L
                )
            }
        }
    }

    override fun onCompletion(p0: IMediaPlayer?) {
        val activePlayer = p0
        val view = target as VidmaVideoViewImpl

        // The view's own listener hears of completion first; only then is the view marked
        // completed and its state refreshed.
        val pOES = view.onCompletionListener
        if (pOES != null) {
            pOES.onCompletion(activePlayer)
        }
        view.isCompleted = true
        view.refreshState()
    }

    override fun e(display: Display?) {
        val helper = target as yb.g_2
        if (display != null) {
            // Refresh interval in nanoseconds; the vsync offset is 80% of it.
            helper.j = (1E09 / display.refreshRate).toLong()
            helper.k = helper.j * 80L / 100L
        } else {
            Log.w("VideoFrameReleaseHelper",
                "Unable to query display refresh rate")
            // With no display, j and k are both set to the same fixed constant.
            helper.j = -9223372036854775807L
            helper.k = -9223372036854775807L
        }
    }
}
