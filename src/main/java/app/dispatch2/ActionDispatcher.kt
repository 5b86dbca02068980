/*
 * Bundles many unrelated callback bodies into one class: the kind code picks which body runs, and
 * first and second hold the two values that body needs, cast to the type it expects. A dispatcher
 * must be created with a kind and values that match the interface it will be handed to, because a
 * mismatch only fails at call time with a ClassCastException. The handle, execute, onCompletion
 * and onConsentInfoUpdateFailure methods ignore kind entirely and always cast first and second the
 * same way. The only state touched beyond the two values is the static ConsentManager counter and
 * privacy-options state.
 */
package app.dispatch2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.Surface

import androidx.camera.core.CameraX
import androidx.camera.core.k_2
import androidx.camera.view.e
import androidx.concurrent.futures.CallbackToFutureAdapter

import arch.Function

import com.applovin.impl.sdk.ad.AppLovinAdImpl
import com.applovin.impl.tl
import com.synerix.android.lib.recorder.ui.glance.BaseVideoGlanceActivity
import com.synerix.android.media.player.IMediaPlayer
import com.synerix.android.meidalibs.widget.PlayerCallback
import com.synerix.android.player.VidmaVideoViewImpl
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.utils.ConsentManager
import com.synerix.android.recorder.log.L
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.exoplayer2.g0_2
import com.google.android.exoplayer2.i0
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

import completion.CompleterListener

import deferred.Deferred
import deferred.Provider

import events.EventStore

import executors.CameraExecutors

import futures.FutureUtils

import guard.SyncGuard

import lambdas.CursorFunction

import listeners.TaskQueue

import logging.CameraLog

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import player.PlayerEventListener

import sqlite.SupportDatabase

import text.StringBuilders as EventLogger

import surface.SurfaceResultConsumer

import tracks.SelectionArray

import transport.TransportContext

import upload.DropCounter

/**
 * Instances are immutable, and every method reads first and second fresh, so the same object can
 * be invoked more than once.
 */
class ActionDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, Function<Any?, Any?>, IMediaPlayer.OnCompletionListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener, SyncGuard.CriticalSection<Any?>,
    EventStore.Function<Any?, Any?>, TaskQueue.Event<Any?>, Deferred.Handler<Any?> {

    override fun apply(input: Any?): Any? {
        val firstValue = this.first
        val secondValue = this.second
        // Kinds 5 and 6 are matched explicitly; any other kind falls through to the
        // event-existence check, not just one specific code.
        when (this.kind) {
            5 -> {
                val sql = firstValue as String
                val bindArgs = secondValue as Array<Any?>
                // The statement's result is discarded, and the Function contract is met by
                // returning null.
                val db = input as SupportDatabase
                db.execSql(sql, bindArgs)
                return null
            }
            6 -> return AppLovinAdImpl.b(firstValue as String, secondValue as String, input as tl)
            else -> {
                val store = firstValue as EventStore
                val transportContext = secondValue as TransportContext
                val database = input as SQLiteDatabase
                val contextId = EventStore.getContextId(database, transportContext)
                // When no context id is found for the transport context, the answer is false and
                // the events table is never queried.
                contextId ?: return false
                // The query runs on the store's own database rather than the input handle, LIMIT 1
                // stops at the first matching event, and the cursor result is cast to a nullable
                // Boolean.
                return EventStore.withCursor(
                    store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", arrayOf(contextId.toString())),
                    CursorFunction(18)
                ) as Boolean?
            }
        }
    }

    override fun handle(provider: Provider<Any?>) {
        val firstHandler = this.first as Deferred.Handler<Any?>
        val secondHandler = this.second as Deferred.Handler<Any?>
        // Both handlers receive the same provider, first before second; if the first throws, the
        // second never runs.
        firstHandler.handle(provider)
        secondHandler.handle(provider)
    }

    override fun execute(): Any? {
        val counter = this.first as DropCounter
        val counts = this.second as Map<*, *>
        // Each map entry becomes one drop record, so an empty map records nothing; a value that is
        // not an Int or a key that is not a String makes the cast throw.
        for (entry in counts.entries) {
            val count = (entry.value as Int).toLong()
            val reason = LogEventDropped.Reason.INVALID_PAYLOD
            val key = entry.key as String
            counter.metricsStore.recordDropped(count, reason, key)
        }
        return null
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (this.kind) {
            1 -> {
                val cameraX = this.first as CameraX
                val context = this.second as Context
                val executor = cameraX.d
                // The start time is taken on the calling thread before scheduling, so any timing
                // measured from it counts from the request, not from when the task starts on the
                // executor.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(androidx.camera.core.f_2(cameraX, context, executor, completer, elapsedRealtime))
                // The returned strings only label the future for debugging output.
                return "CameraX initInternal"
            }
            2 -> {
                val capture = this.first as androidx.camera.core.j_2
                val request = this.second as androidx.camera.core.j_2.g_2
                capture.z_3.f(CompleterListener(completer, 1), CameraExecutors.mainThreadExecutor())
                // Locking on capture.o makes the check-then-set atomic, so concurrent calls set
                // the value at most once.
                synchronized(capture.o) {
                    if (capture.o.get() == null) {
                        capture.o.set(capture.B())
                    }
                }
                val future = capture.E(request)
                FutureUtils.addCallback(future, k_2(capture, completer), capture.r)
                val listener = androidx.activity.b_2(future, 9)
                val executor = CameraExecutors.directExecutor()
                val cancellationFuture = completer.cancellationFuture
                // Cancelling the future notifies the listener on the direct executor; if the
                // cancellation future is null, no listener is attached.
                cancellationFuture?.addListener(listener, executor)
                return "takePictureInternal"
            }
            3 -> {
                val completerRef = this.first as AtomicReference<Any?>
                val name = this.second as String
                // Storing the completer lets whoever holds completerRef finish the future later;
                // the label is the name plus "-status", so "upload" gives "upload-status".
                completerRef.set(completer)
                return name + "-status"
            }
            else -> {
                val textureView = this.first as e
                val surface = this.second as Surface
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                // The completer is wrapped in a SurfaceResultConsumer, which receives the result
                // of offering the surface on the direct executor.
                textureView.h.a(surface, CameraExecutors.directExecutor(), SurfaceResultConsumer(completer, 0))
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]"
            }
        }
    }

    override fun invoke(target: Any?) {
        // Kinds 11 to 14 are matched explicitly; any other kind calls onPlaybackEnded.
        when (this.kind) {
            11 -> {
                val source = this.first as g0_2
                val selections = this.second as SelectionArray
                val listener = target as i0.b_2
                listener.w(source.h, selections)
            }
            12 -> {
                (target as PlayerEventListener).onStateChanged()
            }
            13 -> {
                val listener = target as PlayerEventListener
                listener.onLoadingStarted()
                // The same listener gets loading-started before loading-changed.
                listener.onLoadingChanged()
            }
            14 -> {
                (target as PlayerEventListener).onRenderedFirstFrame()
            }
            else -> {
                (target as PlayerEventListener).onPlaybackEnded()
            }
        }
    }

    override fun onCompletion(player: IMediaPlayer) {
        val activity = this.first as BaseVideoGlanceActivity
        val videoView: PlayerCallback = this.second as VidmaVideoViewImpl
        // The duration is read from the completed view before playback is stopped; if the
        // activity's current view is null, the stop is skipped.
        activity.videoDuration = videoView.getDuration()
        val currentView = activity.videoView
        currentView?.stopPlayback()
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        val activityRef = this.first as WeakReference<*>
        val consentInformation = this.second as ConsentInformation
        // 5 is the warn log level
        if (RecLogger.isLoggable(5)) {
            val threadName = Thread.currentThread().name
            // The thread name is prefixed to the message, and the memory and file sinks receive
            // the identical formatted line.
            val message = String.format("request consent %s: %s", error.getErrorCode(), error.getMessage())
            val logLine = EventLogger.formatMessage("Thread[", threadName, "]: ", message, "TermUtil")
            if (RecLogger.memoryLogEnabled) {
                RecLogger.appendLog("TermUtil", logLine, RecLogger.memoryLog)
            }
            if (RecLogger.fileLogEnabled) {
                L.warn("TermUtil", logLine)
            }
        }
        // The counter is static and rises on every failure, including ones that are not retried;
        // starting from 0, a retryable code triggers a new request after the first and second
        // failures, and the third failure falls through to the privacy-options update.
        ConsentManager.requestCount = ConsentManager.requestCount + 1
        val errorCode = error.getErrorCode()
        // retry up to three times on error codes 2 and 4
        if ((errorCode == 2 || errorCode == 4) && ConsentManager.requestCount < 3) {
            ConsentManager.requestConsentInfo(activityRef)
        } else {
            // Only REQUIRED yields true; any other status updates the state with false.
            val required = consentInformation.getPrivacyOptionsRequirementStatus() ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
            ConsentManager.privacyOptionsState.update(required)
        }
    }
}
