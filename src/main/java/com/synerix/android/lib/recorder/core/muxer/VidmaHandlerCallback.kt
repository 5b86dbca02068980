/*
 * Dispatches a looper message by the kind chosen when the handler is built. Kind 0 goes to a fresh
 * MuxerHandlerCallback for each message and returns its result; kind 1 goes to AudioRecorderV2,
 * and any other value goes to VideoRecorderV2, with both of those reported as handled.
 */
package com.synerix.android.lib.recorder.core.muxer

import android.os.Handler
import android.os.Message
import com.synerix.android.lib.recorder.core.v2.audio.AudioRecorderV2
import com.synerix.android.lib.recorder.core.v2.video.VideoRecorderV2

class VidmaHandlerCallback(
    val owner: Any,
    val kind: Int,
) : Handler.Callback {
    @Suppress("unchecked_cast")
    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            // kind 0 is RecorderMuxer's cache thread.
            0 -> return MuxerHandlerCallback(owner, kind).handleMessage(msg)

            // The owner must match the kind, or the cast throws ClassCastException.
            1 -> {
                AudioRecorderV2.handleMessage(owner as AudioRecorderV2, msg)
                return true
            }

            else -> {
                VideoRecorderV2.handleMessage(owner as VideoRecorderV2, msg)
                return true
            }
        }
    }
}
