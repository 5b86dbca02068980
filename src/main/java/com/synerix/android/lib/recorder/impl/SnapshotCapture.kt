/*
 * Takes one screenshot per call. startCapture claims the busy flag, builds an ImageReader at
 * screen size, and points either the recording engine's virtual display or a new mirroring virtual
 * display at its surface. It then arms a 3 s timeout. Whichever comes first, an image or the
 * timeout, calls finish, which releases the reader and display, gives the engine back its surface
 * and clears busy. An image is then written as a PNG and passed to the listener.
 */
package com.synerix.android.lib.recorder.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Handler
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.util.ScreenUtils
import com.synerix.android.recorder.base.RecorderConfig
import kotlinx.coroutines.Job
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Takes one picture of the screen into a PNG in the screenshots folder: from the recording's own
 * virtual display while recording ([isRecording]), else from a virtual display of its own.
 */
class SnapshotCapture(private val isRecording: Boolean) {

    interface Listener {
        fun onSnapshotCaptured(uri: Uri?, orientation: Int, extra: String?)

        fun onSnapshotCaptureFailed()
    }

    /** Set while a picture is being taken. */
    val busy = AtomicBoolean(false)

    var job: Job? = null

    private var reader: ImageReader? = null
    private var display: VirtualDisplay? = null

    fun startCapture(context: Context, handler: Handler, projection: MediaProjection, listener: Listener) {
        // A call made while a capture is running returns at once, and its listener is never
        // called.
        if (!busy.compareAndSet(false, true)) return
        val width = ScreenUtils.getScreenWidth(context)
        val height = ScreenUtils.getScreenHeight(context)
        val imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2).also { reader = it }
        // The engine is taken only when recording, so the snapshot shares the recording's frames
        // instead of opening a second display.
        val engine = RecorderAgent.engine.takeIf { isRecording }
        val timeout = Runnable { finish(engine); listener.onSnapshotCaptureFailed() }
        imageReader.setOnImageAvailableListener({ source ->
            val image = source.acquireNextImage() ?: return@setOnImageAvailableListener
            handler.removeCallbacks(timeout)
            val bitmap = image.use {
                val plane = it.planes[0]
                val rowWidth = plane.rowStride / plane.pixelStride
                Bitmap.createBitmap(rowWidth, it.height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(plane.buffer) }
            }
            // Release happens before the file is written, so the engine's surface is restored
            // without waiting for the disk.
            finish(engine)
            val dir = File(RecorderConfig.imageDir!!).apply { mkdirs() }
            // Milliseconds in the name keep two shots taken in the same second apart.
            val file = File(dir, "Screenshot_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".png")
            file.outputStream().use { Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, it) }
            listener.onSnapshotCaptured(Uri.fromFile(file), ScreenUtils.getScreenOrientation(context), null)
        }, handler)
        if (engine != null) {
            engine.overrideVirtualDisplaySurface(imageReader.surface, width to height)
        } else {
            display = projection.createVirtualDisplay(
                "Synerix-snapshot-Display", width, height, context.resources.displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.surface, null, handler
            )
        }
        handler.postDelayed(timeout, 3000)
    }

    /**
     * engine is the one captured in startCapture, so the same surface is reverted on both the
     * image and the timeout paths.
     */
    private fun finish(engine: com.synerix.android.lib.recorder.core.RecorderEngine?) {
        engine?.revertVirtualDisplaySurface()
        display?.release()
        display = null
        reader?.close()
        reader = null
        busy.set(false)
    }
}
