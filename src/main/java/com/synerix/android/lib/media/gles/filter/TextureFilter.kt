package com.synerix.android.lib.media.gles.filter

import android.content.Context
import android.opengl.GLES20
import app.gl.render.BaseGlFilter
import com.synerix.android.lib.media.info.FrameData
import java.nio.ByteBuffer

/**
 * Uploads a decoded frame to a texture and draws it into this filter's target. A first plane that
 * holds four bytes a pixel is taken as RGBA; any other is taken as the luma plane of a YUV frame
 * and shown in grey.
 */
class TextureFilter(context: Context?) : BaseGlFilter(context!!) {
    private var frameData: FrameData? = null
    private var inputTexture = 0

    fun setFrameData(frame: FrameData?) {
        frameData = frame
    }

    /** Returns the drawn texture, or 0 when there is no frame with pixels. */
    fun renderTexture(): Int {
        val frame = frameData ?: return 0
        if (!frame.dataIsAvailable()) return 0
        val width = frame.width
        val height = frame.height
        val plane = frame.data[0]
        val format = if (plane.size >= width * height * 4) GLES20.GL_RGBA else GLES20.GL_LUMINANCE
        if (!GLES20.glIsTexture(inputTexture)) {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            inputTexture = textures[0]
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture)
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
            GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane)
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        surfaceWidth = width
        surfaceHeight = height
        resize(width, height)
        return renderToTexture(inputTexture)
    }

    override fun release() {
        if (GLES20.glIsTexture(inputTexture)) {
            GLES20.glDeleteTextures(1, intArrayOf(inputTexture), 0)
        }
        inputTexture = 0
        super.release()
    }
}
