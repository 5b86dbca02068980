package com.synerix.android.lib.recorder

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.display.DisplayManagerGlobal
import android.hardware.display.IVirtualDisplayCallback
import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.MediaCodec
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.os.Bundle
import android.view.Display
import android.view.Surface
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device around the recorder in the tests. The system's screen-capture grant ([grant], a
 * projection token that allows everything); the screen that virtual displays show ([ScreenShadow]:
 * under Robolectric nothing draws into their surfaces, so [showFrames] does, and their displays
 * have no mode, so [DisplayShadow] gives them one of their size); the encoder's input
 * surface, which MediaCodec's shadow lacks ([EncoderShadow]: the frames drawn into it come out as
 * H.264, encoded with jcodec); and the sound of the mic and of the apps ([playSound],
 * [PlaybackCaptureShadow]: the shadow has no playback capture).
 */
object TestDevice {

    class Projection : IMediaProjection.Stub() {
        var stopped = false
        override fun start(callback: IMediaProjectionCallback?) = Unit
        override fun stop() { stopped = true }
        override fun canProjectAudio() = true
        override fun canProjectVideo() = true
        override fun canProjectSecureVideo() = false
        override fun applyVirtualDisplayFlags(flags: Int) = flags
        override fun registerCallback(callback: IMediaProjectionCallback?) = Unit
        override fun unregisterCallback(callback: IMediaProjectionCallback?) = Unit
        override fun getLaunchCookie(): ActivityOptions.LaunchCookie? = null
        override fun getTaskId() = -1
        override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) = Unit
        override fun setTaskId(id: Int) = Unit
        override fun isValid() = true
        override fun notifyVirtualDisplayCreated(displayId: Int) = Unit
    }

    /** What the system's screen-capture dialog answers when the user allows it. */
    fun grant(): Intent = Intent().putExtras(Bundle().apply {
        putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Projection())
    })

    /** The surfaces that live virtual displays show. */
    val screens = CopyOnWriteArrayList<VirtualDisplay>()

    /** Shows [count] frames of the screen: into an encoder's surface as H.264, into any other surface as a picture. */
    fun showFrames(count: Int, color: Int = Color.rgb(30, 136, 229)) {
        for (display in screens) {
            val surface = display.surface ?: continue
            val codec = EncoderShadow.codecs[surface]
            if (codec != null) {
                repeat(count) { codec.feed(frames[codec.frameIndex++ % frames.size], 0) }
            } else {
                val canvas = surface.lockCanvas(null)
                canvas.drawColor(color)
                surface.unlockCanvasAndPost(canvas)
            }
        }
    }

    /** One second of 64x64 H.264 at 30 fps, a key frame first. */
    private val frames: List<ByteBuffer> by lazy {
        val encoder = H264Encoder.createH264Encoder().apply { keyInterval = 30 }
        val picture = Picture.create(64, 64, ColorSpace.YUV420J)
        (0 until 30).map { i ->
            picture.getPlaneData(0).fill((i * 4).toByte())
            encoder.encodeFrame(picture, ByteBuffer.allocate(64 * 64 * 4)).data
        }
    }

    /** The system's capture of what apps play: a record of its own (REMOTE_SUBMIX), which [ShadowAudioRecord]'s sources tell apart from the mic's. */
    @Implements(AudioRecord.Builder::class)
    class PlaybackCaptureShadow {
        @RealObject
        lateinit var builder: AudioRecord.Builder

        @Implementation
        fun buildAudioPlaybackCaptureRecord(): AudioRecord {
            val format = ReflectionHelpers.getField<AudioFormat>(builder, "mFormat")
            return AudioRecord(
                MediaRecorder.AudioSource.REMOTE_SUBMIX, format.sampleRate, format.channelMask, format.encoding,
                ReflectionHelpers.getField(builder, "mBufferSizeInBytes")
            )
        }
    }

    /** Plays [mic] into the mic and [internal] as the apps' sound: constant 16-bit samples. */
    fun playSound(mic: Short, internal: Short) {
        ShadowAudioRecord.setSourceProvider { record ->
            val value = if (record.audioSource == MediaRecorder.AudioSource.REMOTE_SUBMIX) internal else mic
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    for (i in offset until offset + size - 1 step 2) {
                        data[i] = value.toByte()
                        data[i + 1] = (value.toInt() shr 8).toByte()
                    }
                    return size
                }
            }
        }
    }

    @ForType(VirtualDisplay::class)
    interface VirtualDisplayReflector {
        @Direct
        fun setSurface(surface: Surface?)

        @Direct
        fun release()
    }

    /** A virtual display: made, given another surface and released as usual, and known to the screen meanwhile. */
    @Implements(VirtualDisplay::class)
    class ScreenShadow {
        @RealObject
        lateinit var virtualDisplay: VirtualDisplay

        @Implementation
        fun __constructor__(global: DisplayManagerGlobal, screen: Display, token: IVirtualDisplayCallback?, surface: Surface?) {
            Shadow.invokeConstructor(
                VirtualDisplay::class.java, virtualDisplay,
                ClassParameter.from(DisplayManagerGlobal::class.java, global), ClassParameter.from(Display::class.java, screen),
                ClassParameter.from(IVirtualDisplayCallback::class.java, token), ClassParameter.from(Surface::class.java, surface)
            )
            screens.add(virtualDisplay)
        }

        @Implementation
        fun setSurface(surface: Surface?) = reflector(VirtualDisplayReflector::class.java, virtualDisplay).setSurface(surface)

        @Implementation
        fun release() {
            screens.remove(virtualDisplay)
            reflector(VirtualDisplayReflector::class.java, virtualDisplay).release()
        }
    }

    @ForType(Display::class)
    interface ModeReflector {
        @Direct
        fun getMode(): Display.Mode
    }

    /** A display as its shadow keeps it, but a virtual one has a mode too: its size. */
    @Implements(Display::class)
    class DisplayShadow : ShadowDisplay() {
        @RealObject
        lateinit var screen: Display

        @Implementation
        fun getMode(): Display.Mode = runCatching { reflector(ModeReflector::class.java, screen).getMode() }.getOrElse {
            val size = android.graphics.Point().also { screen.getRealSize(it) }
            ShadowDisplayManager.ModeBuilder.modeBuilder(0).setWidth(size.x).setHeight(size.y).setRefreshRate(60f).build()
        }
    }

    /** MediaCodec with an input surface; what is drawn into it is queued as input, so the encoder hands it out as it came. */
    @Implements(MediaCodec::class)
    class EncoderShadow : ShadowMediaCodec() {
        @RealObject
        lateinit var codec: MediaCodec
        var frameIndex = 0
        private var ptsUs = 0L

        @Implementation
        fun createInputSurface(): Surface = Surface(SurfaceTexture(false)).also { codecs[it] = this }

        @Implementation
        fun signalEndOfInputStream() = feed(ByteBuffer.allocate(0), MediaCodec.BUFFER_FLAG_END_OF_STREAM)

        /** Queues [data] in whichever input buffer the codec hands out next (it does so on its own thread). */
        fun feed(data: ByteBuffer, flags: Int) {
            ptsUs += 33_333
            repeat(500) {
                for (index in 0 until 10) {
                    val queued = runCatching {
                        codec.getInputBuffer(index)!!.apply { clear(); put(data.duplicate()) }
                        codec.queueInputBuffer(index, 0, data.remaining(), ptsUs, flags)
                    }.isSuccess
                    if (queued) return
                }
                Thread.sleep(2)
            }
            throw IllegalStateException("no free input buffer")
        }

        companion object {
            val codecs = HashMap<Surface, EncoderShadow>()
        }
    }
}
