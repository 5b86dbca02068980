/*
 * Decodes the media sources and mixes in optional background music on a MessageWorker thread, then
 * encodes the result. A MSG_ENCODE message builds an AudioDecodeChain over mediaList and can
 * attach a looping background-music decoder before it calls encodeAll. Failures reach
 * AudioEncoderBridge. stop2 is called from another thread: it clears the context, flags the
 * running chain as stopped and posts MSG_STOP. MSG_STOP then releases the decoders and the encoder
 * on the worker thread. The decoder and encoder fields are the state that these two messages
 * share.
 */
package app.audio.codec

import android.content.Context
import android.os.Message
import android.util.Log
import app.media.encode.AudioEncoder
import app.save.exporter.MessageWorker
import app.save.listener.AudioTaskListener
import com.synerix.android.lib.media.editor.bean.DataSource
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import java.io.IOException

open class AudioProcessorTask(
    saveService: SaveService?,
    private val bgmInfo: BGMInfo?,
    private val mediaList: ArrayList<DataSource>,
    @JvmField val callback: AudioTaskListener
) : MessageWorker("AudioProcessorTask") {

    /**
     * The SaveService doubles as the Context given to the decoders, and stop2 clears it.
     */
    private var context: Context? = saveService
    /**
     * The chain reports its progress and errors to this bridge, which is built around this task.
     */
    private val listener = AudioEncoderBridge(this)
    private var decoder: AudioDecodeChain? = null
    @JvmField var encoder: AudioEncoder? = null

    override fun onMessage(msg: Message) {
        when (msg.what) {
            MSG_ENCODE -> {
                val c = AudioDecodeChain()
                decoder = c
                c.listener = listener
                val decodeChain = decoder ?: return
                val ctx = context
                val info = bgmInfo

                decodeChain.sources = mediaList
                decodeChain.context = ctx
                decodeChain.bgmInfo = info
                // The background decoder is only built when both bgmInfo and its uri are non-null.
                // If prepare2 returns false or throws, the failure is only logged and the chain
                // runs with no mainDecoder.
                if (info != null) {
                    val uri = info.uri
                    if (uri != null) {
                        val bgmDecoder = AudioSourceDecoder()
                        bgmDecoder.uri = uri
                        bgmDecoder.context = ctx
                        try {
                            if (bgmDecoder.prepare2()) {
                                logV("create bgm Decoder success")
                                decodeChain.mainDecoder = bgmDecoder
                                bgmDecoder.setVolume2(info.volume)
                                // Looping lets a background track shorter than the sources repeat
                                // until the encode ends.
                                decodeChain.mainDecoder?.looping = true
                            } else {
                                logV("create bgm Decoder fail")
                            }
                        } catch (e: Exception) {
                            logV("create bgm Decoder fail:${e.message}")
                        }
                    }
                }
                // Exceptions reach onError unchanged. Other Throwables, such as Errors, are
                // wrapped in an IOException first, so the listener always gets an Exception.
                try {
                    decodeChain.encodeAll()
                } catch (e: Exception) {
                    decodeChain.listener?.onError(e)
                } catch (e: Throwable) {
                    decodeChain.listener?.onError(IOException(e))
                }
            }
            MSG_STOP -> {
                // Both decoders are released before the encoder. Both fields are then nulled, so a
                // repeated MSG_STOP finds nothing left to release.
                decoder?.also { decodeChain ->
                    logV("release()")
                    decodeChain.mainDecoder?.release()
                    decodeChain.sourceDecoder?.release()
                }
                decoder = null
                encoder?.also {
                    it.release()
                }
                encoder = null
            }
            else -> Unit
        }
    }

    /**
     * The stopped flag is set at once on the calling thread, so it can reach a chain whose
     * encodeAll may still be running inside onMessage. The releasing itself is left to the
     * MSG_STOP message.
     */
    fun stop2() {
        context = null
        decoder?.also {
            logV("stop()")
            it.stopped = true
        }
        postMessage(MSG_STOP, null)
    }

    // Verbose log that is also cached and written to the log file when enabled
    private fun logV(msg: String) {
        // Level 2 equals android.util.Log.VERBOSE, so these lines appear only when verbose logging
        // is enabled.
        if (RecLogger.isLoggable(2)) {
            val text = "Thread[${Thread.currentThread().name}]: $msg"
            Log.v(TAG, text)
            if (RecLogger.cacheLogs) {
                RecLogger.logCache.add(Pair(TAG, text))
            }
            if (RecLogger.writeToFile) {
                L.write(TAG, text)
            }
        }
    }

    companion object {
        private const val MSG_ENCODE = 10001
        private const val MSG_STOP = 10002
        private const val TAG = "AudioProcessorDecoder"
    }
}
