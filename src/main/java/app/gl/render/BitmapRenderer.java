/*
 * Draws a Bitmap as a textured quad into a chosen viewport rectangle, rotated by a given angle.
 * onPrepare builds the vertex, index and texture-coordinate buffers, and onLinked looks up the
 * shader attribute and uniform handles; drawBitmap reads what both store, so both must have run
 * before it. Setting bitmap and raising textureDirty makes the next drawBitmap upload a new
 * texture in place of the old one, which it deletes. release deletes whatever texture remains.
 */
package app.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import glutil.GlConstants;
import glutil.RenderState;
import glutil.GlBuffers;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import render.gl.GlProgram;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class BitmapRenderer extends GlProgram {

    /**
     * Source image for the texture. It is read only while textureDirty is set, so replacing it
     * without raising the flag leaves the old texture on screen.
     */
    public Bitmap bitmap;
    public FloatBuffer texCoordBuffer;
    public int texCoordHandle;
    public int textureHandle;
    /**
     * GL name of the uploaded texture, or 0 when nothing was uploaded or the bitmap was recycled.
     * drawBitmap draws nothing while glIsTexture rejects this name.
     */
    public int textureId2 = 0;
    /**
     * Volatile so a write from another thread is seen by the drawing thread. It starts true, so
     * the first draw that finds a bitmap uploads it.
     */
    public volatile boolean textureDirty = true;
    public ShortBuffer indexBuffer;
    public FloatBuffer vertexBuffer;
    /**
     * Viewport rectangle in pixels for glViewport. viewWidth also divides the aspect ratio, so a
     * zero width gives Infinity or NaN in the matrix.
     */
    public int viewHeight;
    public int viewWidth;
    public int viewX;
    public int viewY;
    /** Degrees, clockwise as a view turns, about the middle of the viewport. */
    public int rotation;

    public int positionHandle;

    public BitmapRenderer(Context context) {
        super(context, GlConstants.readShaderFromRaw(context, R.raw.image_default_vertex), GlConstants.readShaderFromRaw(context, R.raw.image_default_fragment));
    }

    @Override // render.gl.GlProgram
    public final void release() {
        super.release();
        // Skips deletion when no live texture exists, for example when nothing was ever uploaded.
        if (GLES20.glIsTexture(this.textureId2)) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId2}, 0);
        }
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

    public int matrixHandle;

    public final void drawBitmap() {
        // Returns before any upload or draw when this.program does not name a live GL program.
        if (!GLES20.glIsProgram(this.program)) {
            return;
        }
        // Uploads only when flagged and a bitmap is set. The previous texture is deleted first, so
        // repeated bitmap changes do not leave unused textures behind.
        if (this.textureDirty && this.bitmap != null) {
            if (GLES20.glIsTexture(this.textureId2)) {
                GLES20.glDeleteTextures(1, new int[]{this.textureId2}, 0);
            }
            Bitmap bitmap = this.bitmap;
            int noTexture = GlConstants.NO_TEXTURE;
            int[] textures = new int[1];
            int uploadedTexture;
            // Upload the bitmap into a new texture unless it was recycled
            if (bitmap != null && !bitmap.isRecycled()) {
                GLES20.glGenTextures(1, textures, 0);
                // Reads and discards any pending GL error; the value is not used.
                GLES20.glGetError();
                GLES20.glBindTexture(3553, textures[0]);
                // Sets linear minify and magnify filters and clamp-to-edge wrapping on both axes.
                // No mipmaps are built, so a minify filter without mipmaps is required for the
                // texture to be complete and sample correctly.
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                uploadedTexture = textures[0];
            } else {
                // A recycled bitmap leaves textureId2 at 0 while textureDirty still clears below.
                // Nothing is drawn until the flag is raised again with a usable bitmap.
                uploadedTexture = 0;
            }
            this.textureId2 = uploadedTexture;
            this.textureDirty = false;
        }
        if (GLES20.glIsTexture(this.textureId2)) {
            // Additive blending with factors ONE and ONE_MINUS_SRC_ALPHA for colour and ONE, ONE
            // for alpha. Colour becomes src + dst * (1 - srcAlpha), the usual rule for
            // premultiplied pixels, so the bitmap is drawn over what is already there.
            GLES20.glEnable(3042);
            GLES20.glBlendEquation(32774);
            GLES20.glBlendFuncSeparate(1, 771, 1, 1);
            int texture = this.textureId2;
            GLES20.glUseProgram(this.program);
            // glVertexAttribPointer reads from the buffer's current position, so the position is
            // reset to 0 first; each vertex has two floats.
            this.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.positionHandle, 2, 5126, false, 0, (Buffer) this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            this.texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, (Buffer) this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            // Uses texture unit 0, matching the sampler value 0 set two lines below.
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, texture);
            GLES20.glUniform1i(this.textureHandle, 0);
            GLES20.glViewport(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
            RenderState renderState = this.matrix;
            renderState.reset();
            // Viewport height over width; for example, viewWidth 1080 and viewHeight 1920 give
            // about 1.78. The same ratio sets the projection bounds and the quad's y scale.
            float ratio = (float) this.viewHeight / this.viewWidth;
            renderState.setProjection(-ratio, ratio, 7.0f);
            renderState.pushMatrix();
            renderState.rotate(-this.rotation);
            renderState.scale(1.0f, ratio);
            // The matrix is read between pushMatrix and popMatrix, so the rotate and scale applied
            // above are included in the uploaded uniform.
            GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, renderState.getFinalMatrix(), 0);
            renderState.popMatrix();
            // Six unsigned-short indices from indexBuffer, drawn as two triangles that form the
            // quad.
            GLES20.glDrawElements(4, 6, 5123, this.indexBuffer);
            // Attribute arrays, the texture binding and blending are turned off again, so later
            // draws start without this renderer's state.
            GLES20.glDisableVertexAttribArray(this.positionHandle);
            GLES20.glDisableVertexAttribArray(this.texCoordHandle);
            GLES20.glBindTexture(3553, 0);
            GLES20.glDisable(3042);
        }
    }

}
