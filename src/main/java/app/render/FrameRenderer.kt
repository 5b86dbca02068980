package app.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.MediaFormat
import android.view.Surface
import androidx.core.content.ContextCompat
import app.media.encode.VideoEncoder
import app.video.model.DecodedFrame
import com.synerix.android.lib.media.fulleditor.save.SaveConfig

/**
 * Draws each decoded frame (RGBA) of an export onto the encoder's surface: turned by its rotation,
 * fitted into the output on black, with the watermark at the bottom right when the save has one.
 */
class FrameRenderer {
    private lateinit var surface: Surface
    private var width = 0
    private var height = 0
    private var watermark: Drawable? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setup(context: Context, config: SaveConfig, format: MediaFormat, surface: Surface) {
        this.surface = surface
        width = format.getInteger(MediaFormat.KEY_WIDTH)
        height = format.getInteger(MediaFormat.KEY_HEIGHT)
        if (config.watermarkRes != 0) watermark = ContextCompat.getDrawable(context, config.watermarkRes)
    }

    fun drawFrame(frame: DecodedFrame) {
        val data = frame.frameInfo
        if (!data.dataIsAvailable()) return
        val w = data.width
        val h = data.height
        val rgba = data.data[0]
        val argb = IntArray(w * h) { p ->
            (rgba[p * 4 + 3].toInt() and 0xff shl 24) or (rgba[p * 4].toInt() and 0xff shl 16) or
                (rgba[p * 4 + 1].toInt() and 0xff shl 8) or (rgba[p * 4 + 2].toInt() and 0xff)
        }
        val picture = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888)
        val turned = data.degree % 180 != 0
        val scale = minOf(width.toFloat() / (if (turned) h else w), height.toFloat() / (if (turned) w else h))
        val matrix = Matrix().apply {
            postTranslate(-w / 2f, -h / 2f)
            postRotate(data.degree.toFloat())
            postScale(scale, scale)
            postTranslate(width / 2f, height / 2f)
        }
        val canvas = surface.lockCanvas(null)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(picture, matrix, paint)
        watermark?.let {
            val mw = width / 4
            val mh = if (it.intrinsicWidth > 0 && it.intrinsicHeight > 0) mw * it.intrinsicHeight / it.intrinsicWidth else mw / 4
            it.setBounds(width - mw - width / 40, height - mh - width / 40, width - width / 40, height - width / 40)
            it.draw(canvas)
        }
        (surface as? VideoEncoder.FrameSink)?.timeUs = data.timestamps * 1000
        surface.unlockCanvasAndPost(canvas)
    }
}
