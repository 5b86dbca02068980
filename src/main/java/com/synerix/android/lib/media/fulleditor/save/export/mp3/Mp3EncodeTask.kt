/*
 * Drives an MP3 encode as a chain of worker messages. Once the output and encoder are set up, 4002
 * drains the PCM queue and reposts itself whenever a poll times out, so the worker can still take
 * other messages. The end marker, or stop() through its flag and message 4003, leads to close.
 * Close ends the stream and encoder, quits the worker thread and gives the listener a single
 * finish result.
 */
package com.synerix.android.lib.media.fulleditor.save.export.mp3

import android.content.Context
import android.net.Uri
import android.os.Message
import app.save.exporter.DecodeListener
import app.save.exporter.MessageWorker
import audiodecode.PcmBufferData
import de.sciss.jump3r.mp3.BitStream
import de.sciss.jump3r.mp3.GainAnalysis
import de.sciss.jump3r.mp3.GetAudio
import de.sciss.jump3r.mp3.ID3Tag
import de.sciss.jump3r.mp3.Lame
import de.sciss.jump3r.mp3.LameGlobalFlags
import de.sciss.jump3r.mp3.MPEGMode
import de.sciss.jump3r.mp3.Parse
import de.sciss.jump3r.mp3.Presets
import de.sciss.jump3r.mp3.Quantize
import de.sciss.jump3r.mp3.QuantizePVT
import de.sciss.jump3r.mp3.Reservoir
import de.sciss.jump3r.mp3.Takehiro
import de.sciss.jump3r.mp3.VBRTag
import de.sciss.jump3r.mp3.VbrMode
import de.sciss.jump3r.mp3.Version
import de.sciss.jump3r.mpg.Common
import de.sciss.jump3r.mpg.Interface
import de.sciss.jump3r.mpg.MPGLib
import java.io.OutputStream
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Encodes the 44.1 kHz stereo PCM of the queue to a 128 kbps MP3 (LAME) written to a uri. Message
 * 4001 opens the output and reports prepared; the queue is then drained until its end marker.
 */
class Mp3EncodeTask(
    private val context: Context,
    private val queue: ArrayBlockingQueue<PcmBufferData>,
    private val listener: DecodeListener
) : MessageWorker("Mp3EncodeTask") {
    /** The PCM bytes taken per encode: one MP3 frame, 1152 stereo 16-bit samples. */
    val frameRate = 1152 * 4

    @Volatile
    private var stopped = false
    /**
     * Non-null only between a successful 4001 and close. Close nulls it first, so a second close
     * returns without reporting again; this happens with the 4003 that stop() posts after the loop
     * has already closed.
     */
    private var output: OutputStream? = null
    private lateinit var lame: Lame
    private lateinit var flags: LameGlobalFlags
    private val mp3 = ByteArray(16 * 1024)

    override fun onMessage(msg: Message) {
        when (msg.what) {
            4001 -> {
                output = (msg.obj as? Uri)?.let { context.contentResolver.openOutputStream(it) }
                if (output == null) {
                    thread.quitSafely()
                    listener.onFinish(false)
                    return
                }
                openLame()
                listener.onPrepared()
                postMessage(4002, null)
            }
            4002 -> encode()
            4003 -> close(false)
        }
    }

    /** The encoder's parts joined as LAME's own front end joins them. */
    private fun openLame() {
        lame = Lame()
        val ga = GainAnalysis()
        val bs = BitStream()
        val presets = Presets()
        val qupvt = QuantizePVT()
        val qu = Quantize()
        val vbr = VBRTag()
        val ver = Version()
        val id3 = ID3Tag()
        val rv = Reservoir()
        val tak = Takehiro()
        val parse = Parse()
        val mpg = MPGLib()
        val intf = Interface()
        val common = Common()
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg)
        bs.setModules(ga, mpg, ver, vbr)
        id3.setModules(bs, ver)
        presets.setModules(lame)
        qu.setModules(bs, rv, qupvt, tak)
        qupvt.setModules(tak, rv, lame.enc.psy)
        rv.setModules(bs)
        tak.setModules(qupvt)
        vbr.setModules(lame, bs, ver)
        GetAudio().setModules(parse, mpg)
        parse.setModules(ver, id3, presets)
        mpg.setModules(intf, common)
        intf.setModules(vbr, common)
        // Settings go in between lame_init and lame_init_params, which builds the encoder from
        // them; the ID3 tag is not written automatically.
        flags = lame.lame_init()
        flags.num_channels = 2
        flags.in_samplerate = 44100
        flags.out_samplerate = 44100
        flags.mode = MPEGMode.JOINT_STEREO
        flags.VBR = VbrMode.vbr_off
        flags.brate = 128
        flags.quality = 5
        id3.id3tag_init(flags)
        flags.write_id3tag_automatic = false
        lame.lame_init_params(flags)
    }

    private fun encode() {
        while (!stopped) {
            // Waits at most 50 ms; on a timeout it reposts 4002 and returns, so a pending 4003 on
            // the worker can run before polling resumes.
            val data = queue.poll(50, TimeUnit.MILLISECONDS)
            if (data == null) {
                postMessage(4002, null)
                return
            }
            if (data.isEnd) break
            val pcm = data.pcmData ?: continue
            // Four bytes per stereo sample pair: 4608 bytes give 1152 samples per channel, and
            // bytes past the last whole pair are ignored.
            val samples = pcm.size / 4
            // Each 16-bit little-endian sample becomes the top half of an Int: bytes 0x34, 0x12
            // give 0x1234, shifted to 0x12340000; the high byte keeps its sign, so 0x00, 0xFF
            // gives -256 shl 16.
            val left = IntArray(samples) { (pcm[it * 4].toInt() and 0xff or (pcm[it * 4 + 1].toInt() shl 8)) shl 16 }
            val right = IntArray(samples) { (pcm[it * 4 + 2].toInt() and 0xff or (pcm[it * 4 + 3].toInt() shl 8)) shl 16 }
            val n = lame.lame_encode_buffer_int(flags, left, right, samples, mp3, 0, mp3.size)
            output?.write(mp3, 0, n)
            listener.onProgress(data.progress)
        }
        // Leaving the loop by the end marker without a stop counts as success; a stop that ends
        // the loop reports failure.
        close(!stopped)
    }

    private fun close(success: Boolean) {
        val out = output ?: return
        output = null
        // Only a success writes the encoder's last frames before closing; an exception from either
        // step makes the result false.
        val written = runCatching {
            if (success) out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.size))
            out.close()
        }.isSuccess
        lame.lame_close(flags)
        thread.quitSafely()
        listener.onFinish(success && written)
    }

    /** Ends the encoding; the listener is told it did not succeed. */
    fun stop() {
        // The flag ends a running loop at its next check, and 4003 closes the output if the loop
        // is idle between polls.
        stopped = true
        postMessage(4003, null)
    }
}
