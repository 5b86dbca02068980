/*
 * Draws an input texture through a shader program as two indexed triangles, optionally into the
 * inherited render target, and returns the texture that holds the result. onPrepare fills the
 * vertex, index and texture-coordinate buffers, and onLinked looks up the four shader locations;
 * drawTexture needs both before it can set attributes and uniforms. Subclasses change the output
 * by overriding the texture target, the texture-coordinate buffer, the matrix or the whole pass.
 */
package app.gl.render

import android.content.Context
import android.opengl.GLES20
import glutil.GlBuffers
import glutil.GlConstants
import render.gl.GlProgram
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

abstract class BaseGlFilter : GlProgram {
    var positionLoc = 0
    var coordLoc = 0
    var matrixLoc = 0
    var textureLoc = 0
    var vertexBuffer: FloatBuffer? = null
    var indexBuffer: ShortBuffer? = null
    var texCoordBuffer: FloatBuffer? = null

    /**
     * Uses the default vertex and fragment shaders read from raw resources.
     */
    constructor(context: Context) : super(
        context,
        GlConstants.readShaderFromRaw(context, R.raw.image_default_vertex),
        GlConstants.readShaderFromRaw(context, R.raw.image_default_fragment)
    )

    constructor(context: Context, vertexShader: String, fragmentShader: String) : super(
        context,
        vertexShader,
        fragmentShader
    )

    override fun onPrepare() {
        vertexBuffer = GlBuffers.createFloatBuffer(GlBuffers.VERTEX_COORDINATES)
        indexBuffer = GlBuffers.createShortBuffer(GlBuffers.INDEX)
        texCoordBuffer = GlBuffers.createFloatBuffer(GlBuffers.TEXTURE_COORDINATES)
    }

    override fun onLinked() {
        positionLoc = GLES20.glGetAttribLocation(program, "vPosition")
        coordLoc = GLES20.glGetAttribLocation(program, "vCoordinate")
        matrixLoc = GLES20.glGetUniformLocation(program, "vMatrix")
        textureLoc = GLES20.glGetUniformLocation(program, "vTexture")
    }

    open fun disableAttributes() {
        GLES20.glDisableVertexAttribArray(positionLoc)
        GLES20.glDisableVertexAttribArray(coordLoc)
        GLES20.glBindTexture(getTextureTarget(), 0)
    }

    fun drawTexture(textureId: Int) {
        GLES20.glUseProgram(program)
        vertexBuffer?.apply {
            // Rewinds first because GL reads the buffer from its current position; each vertex is
            // two tightly packed floats (stride 0).
            position(0)
            GLES20.glVertexAttribPointer(
                positionLoc,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                this
            )
            GLES20.glEnableVertexAttribArray(positionLoc)
        }
        texCoordBuffer?.apply {
            position(0)
            GLES20.glVertexAttribPointer(
                coordLoc,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                this
            )
            GLES20.glEnableVertexAttribArray(coordLoc)
        }
        // Texture binding and the matrix upload come after the attributes and before the draw, and
        // both are hooks that subclasses replace.
        bindInputTexture(textureId)
        updateMatrix()
        // Six unsigned-short indices drawn as GL_TRIANGLES make two triangles.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            VERTEX_INDEX_COUNT,
            GLES20.GL_UNSIGNED_SHORT,
            indexBuffer
        )
        // Disabling the arrays and unbinding the texture keeps the next draw from inheriting this
        // filter's state.
        disableAttributes()
    }

    open fun getTextureTarget(): Int {
        return GLES20.GL_TEXTURE_2D
    }

    fun isSizeValid(): Boolean {
        return height != 0 && width != 0
    }

    open fun renderToTexture(inputTexture: Int): Int {
        var inputTexture = inputTexture
        // Without a valid program the input is passed through unchanged; with no render target
        // nothing is drawn and the input is returned as well.
        if (!GLES20.glIsProgram(program)) {
            return inputTexture
        }
        val target = renderTarget
        if (target != null) {
            // Advances the target first, then clears colour, depth and stencil with the inherited
            // clear colour before drawing.
            target.renderNextPass()
            val clearColor: FloatArray = clearColor
            target.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
            target.clearColorBuffer(true)
            target.clearDepth(true)
            target.clearStencil(true)
            drawTexture(inputTexture)
            target.unbindAll()
            // Hands on this pass's colour texture at currentPass. The result is 0 when the target
            // is disabled or has no framebuffers.
            inputTexture =
                if (target.initialized && target.framebufferIds != null && target.framebufferIds!!.size > 0) {
                    target.textureIds!![target.currentPass]
                } else {
                    0
                }
        }
        return inputTexture
    }

    open fun bindInputTexture(textureId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(getTextureTarget(), textureId)
        // Sampler value 0 matches texture unit 0, which was activated above.
        GLES20.glUniform1i(textureLoc, 0)
    }

    open fun updateMatrix() {
        // A zero width or height skips both the viewport and the matrix upload, so the uniform
        // keeps its previous value.
        if (!isSizeValid()) {
            return
        }
        GLES20.glViewport(0, 0, width, height)
        // Push and pop keep the projection and model changes local to this draw.
        matrix.pushMatrix()
        matrix.setProjection(-1f, 1f, 7f)
        matrix.resetModelMatrix()
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix.getFinalMatrix(), 0)
        matrix.popMatrix()
    }

    companion object {
        private const val VERTEX_INDEX_COUNT = 6
    }
}
