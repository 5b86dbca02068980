/*
 * Clears the target and draws a caller-supplied texture as a quad. The quad is scaled by the
 * smaller of two fit factors, so it keeps the surface's height-to-width ratio inside the viewport.
 * onPrepare builds the vertex, index and texture-coordinate buffers and onLinked finds the shader
 * handles; drawTexture uses both. The matrix comes from viewportWidth, viewportHeight,
 * surfaceWidth and surfaceHeight, which this class reads but does not set.
 */
package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import glutil.GlConstants;
import glutil.RenderState;
import glutil.GlBuffers;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import render.gl.GlProgram;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ImageRenderer extends GlProgram {

    /**
     * Red, green and blue used by glClear. Alpha is always cleared to 0, and the colour starts as
     * black.
     */
    public final float[] clearColor2;
    public FloatBuffer texCoordBuffer;
    public int texCoordHandle;
    public int textureHandle;
    public ShortBuffer indexBuffer;
    public FloatBuffer vertexBuffer;
    public int positionHandle;
    public int matrixHandle;

    public ImageRenderer(Context context) {
        super(context, GlConstants.readShaderFromRaw(context, R.raw.image_default_vertex), GlConstants.readShaderFromRaw(context, R.raw.image_default_fragment));
        this.clearColor2 = new float[]{0.0f, 0.0f, 0.0f};
    }

    @Override // render.gl.GlProgram
    public final void onPrepare() {
        this.vertexBuffer = GlBuffers.createFloatBuffer(GlBuffers.VERTEX_COORDINATES);
        this.indexBuffer = GlBuffers.createShortBuffer(GlBuffers.INDEX);
        this.texCoordBuffer = GlBuffers.createFloatBuffer(GlBuffers.FLIPPED_TEXTURE_COORDINATES);
    }

    @Override // render.gl.GlProgram
    public final void onLinked() {
        this.positionHandle = GLES20.glGetAttribLocation(this.program, "vPosition");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.program, "vCoordinate");
        this.matrixHandle = GLES20.glGetUniformLocation(this.program, "vMatrix");
        this.textureHandle = GLES20.glGetUniformLocation(this.program, "vTexture");
    }

    public final void drawTexture(int texture) {
        float[] color = this.clearColor2;
        GLES20.glClearColor(color[0], color[1], color[2], 0.0f);
        // The clear happens before the program check, so a frame is cleared even when the program
        // is missing and nothing is drawn.
        GLES20.glClear(16384);
        if (!GLES20.glIsProgram(this.program)) {
            return;
        }
        GLES20.glUseProgram(this.program);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 0, (Buffer) this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        this.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, (Buffer) this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glActiveTexture(33984);
        // The caller's texture must be a 2D texture name valid in the current GL context; it is
        // sampled from unit 0.
        GLES20.glBindTexture(3553, texture);
        GLES20.glUniform1i(this.textureHandle, 0);
        GLES20.glViewport(0, 0, this.viewportWidth, this.viewportHeight);
        RenderState renderState = this.matrix;
        renderState.reset();
        // Height over width. For example, 1920 / 1080 gives about 1.78. A zero viewportWidth
        // yields Infinity or NaN.
        float viewportRatio = (float) this.viewportHeight / this.viewportWidth;
        renderState.setProjection(-viewportRatio, viewportRatio, 5.0f);
        // An angle that falls, modulo 360, in [90,180) or [270,360) counts as a quarter turn. In
        // that case the surface ratio is applied to width instead of height in the fit below.
        float abs = Math.abs(-0.0f) % 360.0f;
        boolean rotated = false;
        if ((abs >= 90.0f && abs < 180.0f) || abs >= 270.0f) {
            rotated = true;
        }
        // Surface height over width; for example, surfaceWidth 1280 and surfaceHeight 720 give
        // 0.5625.
        float surfaceRatio = (float) this.surfaceHeight / this.surfaceWidth;
        float widthFactor;
        float heightFactor;
        if (rotated) {
            widthFactor = surfaceRatio;
            heightFactor = 1.0f;
        } else {
            heightFactor = surfaceRatio;
            widthFactor = 1.0f;
        }
        // The smaller factor wins, so the quad shrinks until both of its sides fit. For example, a
        // 1920x1080 viewport (ratio 0.5625) with a 1080x1920 surface (ratio about 1.78) gives
        // min(1, 0.5625 / 1.78), about 0.316.
        float min = Math.min(1.0f / widthFactor, viewportRatio / heightFactor);
        renderState.pushMatrix();
        renderState.scale(min, min);
        Matrix.rotateM((float[]) renderState.modelMatrix, 0, -0.0f, 0.0f, 0.0f, 1.0f);
        // Scales y by surfaceRatio, which gives the quad the surface's height-to-width shape.
        renderState.scale(1.0f, surfaceRatio);
        GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, renderState.getFinalMatrix(), 0);
        renderState.popMatrix();
        // Draws two triangles from six unsigned-short indices. This method does not enable
        // blending, so the texture is drawn without mixing into the cleared colour.
        GLES20.glDrawElements(4, 6, 5123, this.indexBuffer);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordHandle);
        GLES20.glBindTexture(3553, 0);
    }
}
