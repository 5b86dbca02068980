/*
 * Holds one shared CyclicBarrier that makes the audio and video stream paths wait for each other
 * before they go on. Whoever assigns barrier decides how many parties must arrive. Each align
 * method waits on it for at most 20 s, then clears it through resetBarrier and reports the wait
 * time to analytics. Once the barrier is cleared, later align calls return at once without
 * waiting.
 */
package com.synerix.android.lib.recorder.core.v2

import com.synerix.android.recorder.base.RecLogger as AdPlacementUtil
import analytics.Analytics
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import text.StringBuilders

object RecordStreamController {
    val TAG = "RECORD_" + "RecordStreamController"
    /**
     * Null means no alignment is pending, and both align methods skip all work. It is read and
     * cleared from the threads that call the align methods.
     */
    var barrier: CyclicBarrier? = null

    /**
     * Called from the audio path; it blocks only while a barrier is set, until the other parties
     * arrive or the wait fails.
     */
    fun alignAudioStream() {
        if (barrier == null) {
            return
        }
        if (RecLogger.isLoggable(3)) {
            val log = StringBuilders.concat(
                "Thread[", Thread.currentThread().name, "]: ",
                "alignAudioStream barrier = ${barrier?.parties}", TAG
            )
            if (RecLogger.bufferEnabled) {
                RecLogger.appendLog(TAG, log, RecLogger.buffer)
            }
            if (RecLogger.loggerEnabled) {
                L.debug(TAG, log)
            }
        }
        val start = System.currentTimeMillis()
        try {
            // Blocks until every party arrives or 20 s pass; a timeout or broken barrier throws,
            // is logged, and the barrier is still reset.
            barrier?.await(20, TimeUnit.SECONDS)
            // The first party to pass clears the barrier for everyone. Resetting a CyclicBarrier
            // breaks any party still waiting, and that party then lands in the catch.
            resetBarrier()
        } catch (ignore: Exception) {
            if (ignore is InterruptedException) {
                // Restores the interrupt flag that await cleared, so callers further up can still
                // see it.
                Thread.currentThread().interrupt()
            }
            AdPlacementUtil.logLazy(TAG) { "alignAudioStream failed: $ignore" }
            resetBarrier()
        }
        Analytics.logEvent("dev_audio_stream_waiting") {
            val time = System.currentTimeMillis() - start
            // Rounds the wait down to a 100 ms bucket: 1234 ms gives 1234 / 100 * 100 = 1200, sent
            // as "1200+ms".
            val result = "${time / 100 * 100}+ms"
            putString("result", result)
        }
        AdPlacementUtil.logLazy(TAG) { "alignAudioStream done" }
    }

    /**
     * Works the same as alignAudioStream for the video path and differs only in its log text and
     * analytics event name.
     */
    fun alignVideoStream() {
        if (barrier == null) {
            return
        }
        if (RecLogger.isLoggable(3)) {
            val log = StringBuilders.concat(
                "Thread[", Thread.currentThread().name, "]: ",
                "alignVideoStream barrier = ${barrier?.parties}", TAG
            )
            if (RecLogger.bufferEnabled) {
                RecLogger.appendLog(TAG, log, RecLogger.buffer)
            }
            if (RecLogger.loggerEnabled) {
                L.debug(TAG, log)
            }
        }
        val start = System.currentTimeMillis()
        try {
            barrier?.await(20, TimeUnit.SECONDS)
            resetBarrier()
        } catch (ignore: Exception) {
            if (ignore is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            AdPlacementUtil.logLazy(TAG) { "alignVideoStream failed: $ignore" }
            resetBarrier()
        }
        Analytics.logEvent("dev_video_stream_waiting") {
            val time = System.currentTimeMillis() - start
            val result = "${time / 100 * 100}+ms"
            putString("result", result)
        }
        AdPlacementUtil.logLazy(TAG) { "alignVideoStream done" }
    }

    /**
     * Nulling the field makes both align methods no-ops until a new barrier is assigned.
     */
    fun resetBarrier() {
        barrier?.reset()
        barrier = null
    }
}
