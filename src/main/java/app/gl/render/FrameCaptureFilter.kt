/*
 * Crops a normalized rectangle out of the rendered frame. It draws the input fit-centred into the
 * render target, copies the crop region from the still-bound framebuffer into one of its own
 * textures, and returns that texture. resize keeps one texture per inherited buffer count, and
 * renderToTexture cycles through them. updateCopySize derives the fitted content size from
 * surfaceWidth and surfaceHeight. Each pass then overwrites those fields with the cropped size, so
 * later passes and updateMatrix see the cropped dimensions.
 */
package app.gl.render

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES20
import glutil.GlBuffers
import glutil.GlConstants

/**
 * 根据crop需求，从输出画面中截取指定的区域。
 */
class FrameCaptureFilter(context: Context) : BaseGlFilter(context) {
    /**
     * Crop in normalized 0..1 coordinates with y measured from the top; any rect with width 1 and
     * height 1 makes renderToTexture a pass-through.
     */
    var cropRect = RectF(0f, 0f, 1f, 1f)
    /**
     * Size of the fit-centred content inside width x height, written by updateCopySize.
     */
    var copyWidth = 0
    var copyHeight = 0
    var textures: IntArray? = null
    /**
     * Slot in textures written by the latest pass.
     */
    var textureIndex = 0

    override fun release() {
        super.release()
        if (textures != null) {
            val textureCount = textures!!.size
            // Zeroes the names after deleting, so the array holds no stale texture ids.
            GLES20.glDeleteTextures(textureCount, textures, 0)
            for (i in 0 until textureCount) {
                textures!![i] = 0
            }
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        if (textures != null) {
            val textureCount = textures!!.size
            // A change in buffer count deletes and drops the array so the block below regenerates
            // it; an equal count keeps the existing textures.
            if (textureCount != bufferCount) {
                GLES20.glDeleteTextures(textureCount, textures, 0)
                for (i in 0 until textureCount) {
                    textures!![i] = 0
                }
                textures = null
            }
        }
        if (textures == null) {
            val textureCount = bufferCount
            textures = IntArray(textureCount)
            GLES20.glGenTextures(textures!!.size, textures, 0)
            for (i in 0 until textureCount) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures!![i])
                // Parameters are set while each texture is bound; glCopyTexImage2D supplies the
                // storage later.
                GlConstants.setTextureParameters()
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            }
        }
    }

    override fun onPrepare() {
        vertexBuffer = GlBuffers.createFloatBuffer(GlBuffers.VERTEX_COORDINATES)
        indexBuffer = GlBuffers.createShortBuffer(GlBuffers.INDEX)
        texCoordBuffer = GlBuffers.createFloatBuffer(GlBuffers.FLIPPED_TEXTURE_COORDINATES)
    }

    override fun renderToTexture(inputTexture: Int): Int {
        var inputTexture = inputTexture
        if (cropRect.width() == 1f && cropRect.height() == 1f) {
            return inputTexture
        }
        if (!GLES20.glIsProgram(program)) {
            return inputTexture
        }
        val target = renderTarget
        if (target != null) {
            target.renderNextPass()
            // Round robin: with 2 textures the index runs 1, 0, 1, …, so consecutive passes copy
            // into different textures.
            textureIndex = (textureIndex + 1) % textures!!.size
            val clearColor: FloatArray = clearColor
            target.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
            target.clearColorBuffer(true)
            target.clearDepth(true)
            target.clearStencil(true)
            // 渲染到FBO
            drawTexture(inputTexture)
            // 拷贝到单独的Tex，以重新定位大小
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures!![textureIndex])
            updateCopySize()
            val canvasX /* imgW-copyW */ = (width - copyWidth) / 2
            val canvasY /* imgH-copyH */ = (height - copyHeight) / 2
            // 调整y
            val tmpCropRect = RectF(
                cropRect.left,
                1 - cropRect.bottom,
                cropRect.right,
                1 - cropRect.bottom + cropRect.height()
            )
            // Window coordinates start at the bottom left, hence the flipped rect. Example: width
            // 1080, height 1920 and copy 1080x540 give canvas (0, 690). Crop (0.1, 0.2, 0.6, 0.7)
            // flips to top 0.3, so x = 108, y = 690 + 162 = 852, and the copy is 540x270 after
            // rounding.
            val x = (canvasX + copyWidth.toFloat() * tmpCropRect.left).toInt()
            val y = (canvasY + copyHeight.toFloat() * tmpCropRect.top).toInt()
            // These locals shadow the fields, which keep the uncropped content size.
            var copyWidth = (tmpCropRect.width() * copyWidth + 0.5f).toInt()
            var copyHeight = (tmpCropRect.height() * copyHeight + 0.5f).toInt()
            GLES20.glCopyTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                x,
                y,
                copyWidth,
                copyHeight,
                0
            )
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            // The surface size becomes the crop size, which the next updateCopySize and
            // updateMatrix read as the content aspect.
            surfaceWidth = copyWidth
            surfaceHeight = copyHeight
            inputTexture = textures!![textureIndex]
            target.unbindAll()
        }
        return inputTexture
    }

    override fun updateMatrix() {
        if (!isSizeValid()) {
            return
        }
        GLES20.glViewport(0, 0, width, height)
        // 首先使用FitCenter策略，渲染拷贝内容。
        matrix.pushMatrix()
        // outputRatio reduces to surfaceHeight / surfaceWidth. Example: width 1080 and height 1920
        // give xPortion 1.778. A 1000x500 surface gives copyRatio and outputRatio 0.5, so xFac is
        // 1, scale is 1, and the model is scaled by (1, 0.5).
        val xPortion = height / width.toFloat()
        matrix.setProjection(-xPortion, xPortion, 7f)
        updateCopySize()
        matrix.resetModelMatrix()
        val copyRatio = surfaceHeight / surfaceWidth.toFloat()
        val outputRatio = width.toFloat() / (surfaceWidth.toFloat() / surfaceHeight) / width
        val xFac = Math.min(1f, xPortion / outputRatio)
        val scale = Math.min(1f, outputRatio / copyRatio) * xFac
        matrix.scale(1f * scale, scale * copyRatio)
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix.getFinalMatrix(), 0)
        matrix.popMatrix()
    }

    fun updateCopySize() {
        // Without a render target, copyWidth and copyHeight keep their previous values.
        if (renderTarget == null) {
            return
        }
        val copyRatio = surfaceWidth / surfaceHeight.toFloat()
        var copyWidth = width
        var copyHeight = height
        val wHratio = width / height.toFloat()
        // Example: output 1080x1920 with surface 1000x500 gives ratio 2 and calculated height 540,
        // which fits, so the copy is 1080x540. Output 1920x1080 with surface 500x1000 gives
        // calculated height 3840, which is too tall, so the width shrinks to 540 and the copy is
        // 540x1080.
        if (wHratio != copyRatio) {
            val calculatedHeight = (copyWidth / copyRatio + 0.5f).toInt()
            if (calculatedHeight > copyHeight) {
                // 根据高度，等比缩小宽度
                copyWidth = (copyHeight * copyRatio + 0.5f).toInt()
                // copyHeight 保持不变
            } else {
                copyHeight = calculatedHeight
                // copyWidth 保持不变
            }
        }
        this.copyWidth = copyWidth
        this.copyHeight = copyHeight
    }
}
