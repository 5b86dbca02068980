/*
 * Runs on a muxer's writer looper and does the work that Mp4MuxerImpl posts to it. For kind 0 the
 * owner is cast to Mp4MuxerImpl. The drain message empties that owner's shared sample queue into
 * the wrapped muxer. The release message flushes what is left, releases the muxer, closes its file
 * descriptor and reports the outcome to the listener. All of this runs on the one looper thread,
 * so writes and release never overlap, and the owner's flags acceptingWrites, released and
 * stopAfterRelease carry state between the two sides.
 */
package com.synerix.android.lib.recorder.core.muxer

import android.os.Handler
import android.os.Message
import android.util.Log
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class Mp4HandlerCallback(
    val owner: Any,
    val kind: Int,
) : Handler.Callback {
    @Suppress("unchecked_cast")
    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            0 -> {
                val self = owner as Mp4MuxerImpl
                when (msg.what) {
                    // drain queued samples into the muxer
                    10001 -> {
                        // Meanwhile writeSampleData only enqueues and posts no message; samples
                        // offered during the loop are still taken, because it polls until the
                        // queue is empty.
                        self.acceptingWrites = false
                        var sample = self.sampleQueue.poll()
                        while (sample != null) {
                            self.writeToMuxer(sample)
                            sample = self.sampleQueue.poll()
                        }
                        self.acceptingWrites = true
                    }

                    // flush the remaining samples and release the muxer
                    10002 -> {
                        // Release can be posted several times; only the first one is handled.
                        if (self.released) return true
                        self.released = true
                        val size = self.sampleQueue.size
                        var sample0 = self.sampleQueue.poll()
                        while (sample0 != null) {
                            self.writeToMuxer(sample0)
                            sample0 = self.sampleQueue.poll()
                        }
                        // finish starts false when the size cap asked for a stop on SDK 33 or
                        // lower, and turns false if release or close throws; the descriptor is
                        // closed only when a muxer was set.
                        var finish = !self.stopAfterRelease
                        self.muxer?.let { muxer ->
                            try {
                                muxer.release()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                finish = false
                            }
                            // Closed after the muxer release attempt, even if release throws.
                            try {
                                self.fileDescriptor?.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                finish = false
                            }
                            if (LogUtil.isLoggable(2)) {
                                val log = "Thread[" + Thread.currentThread().name + "]: " +
                                    "*** MSG_RELEASE *** finish:$finish ,size = $size"
                                Log.v("Mp4MuxerImpl", log)
                                if (LogUtil.cacheEnabled) {
                                    LogUtil.cachedLogs.add(Pair("Mp4MuxerImpl", log))
                                }
                                if (LogUtil.fileLogEnabled) {
                                    L.verbose("Mp4MuxerImpl", log)
                                }
                            }
                        }

                        // Later writeToMuxer calls then do nothing.
                        self.muxer = null
                        self.listener?.setMuted(finish)
                    }
                }
                // Any other message code for kind 0 is ignored but still reported as handled.
                return true
            }

            else -> {
                // The build merged ExoPlayer's ListenerSet message handler in here as another
                // kind. ListenerSet keeps its listeners private and posts that message to its own
                // callback; nothing creates this class with a kind other than 0.
                return false
            }
        }
    }
}
