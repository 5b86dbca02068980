/*
 * Draws the input rotated by rotation degrees about the view axis, scaled uniformly so the rotated
 * image fits the output. setRotation stores the angle, swaps the stored surface size for 90 and
 * 270 degrees, and resizes to it. updateMatrix rebuilds the matrix from width, height and rotation
 * on each draw.
 */
package app.gl.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import glutil.GlBuffers
import kotlin.math.abs
import kotlin.math.min

class RotationFilter(context: Context) : BaseGlFilter(context) {
    /**
     * Assigning this field directly, instead of calling setRotation, skips the size swap and the
     * resize.
     */
    @JvmField
    var rotation = 0f

    override fun onPrepare() {
        vertexBuffer = GlBuffers.createFloatBuffer(GlBuffers.VERTEX_COORDINATES)
        indexBuffer = GlBuffers.createShortBuffer(GlBuffers.INDEX)
        texCoordBuffer = GlBuffers.createFloatBuffer(GlBuffers.FLIPPED_TEXTURE_COORDINATES)
    }

    override fun updateMatrix() {
        var surfaceWidth = width
        var surfaceHeight = height
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)
        // 首先使用FitCenter策略，渲染拷贝内容。
        matrix.pushMatrix()
        val initYFrac = surfaceHeight / surfaceWidth.toFloat()
        matrix.setProjection(-initYFrac, initYFrac, 7f)
        // 旋转90/270度时互换宽高
        val modRot = abs(rotation) % 360f
        // abs makes -90 behave like 90; only exact quarter turns with an odd count swap the sizes.
        if (modRot == 90f || modRot == 270f) {
            val temp = surfaceWidth + surfaceHeight
            surfaceHeight = temp - surfaceHeight
            surfaceWidth = temp - surfaceHeight
        }
        matrix.resetModelMatrix()

        val halfRotation = abs(rotation) % 180
        val imageRatio = surfaceHeight * 1f / surfaceWidth
        // Example: a 1080x1920 output at 0° gives imageRatio 1.778 and scale 1; at 90° the swapped
        // ratio 0.5625 gives scale min(1.778, 1.778).
        val scale = if (halfRotation == 90f) {
            min(1f / imageRatio, initYFrac / 1f)
        } else {
            min(1f, initYFrac / imageRatio)
        }
        // 必须等比缩放
        matrix.scale(scale, scale)
        Matrix.rotateM(matrix.modelMatrix, 0, -rotation, 0f, 0f, 1f)
        matrix.scale(1f, imageRatio)
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix.getFinalMatrix(), 0)
        matrix.popMatrix()
    }

    fun setRotation(rotation: Float) {
        this.rotation = rotation

        // 同步surface的宽高，以便在FBO中提取正确的尺寸
        val modRot = abs(rotation) % 360f
        var surfaceWidth = surfaceWidth
        var surfaceHeight = surfaceHeight
        // The swap applies to the stored size, so two successive 90° calls restore the original
        // orientation.
        if (modRot == 90f || modRot == 270f) {
            val temp = surfaceWidth + surfaceHeight
            surfaceHeight = temp - surfaceHeight
            surfaceWidth = temp - surfaceHeight
        }
        this.surfaceWidth = surfaceWidth
        this.surfaceHeight = surfaceHeight

        // 同步FBO大小，以便获取的FBO符合我们的预期
        resize(surfaceWidth, surfaceHeight)
    }
}
