/*
 * Creates one framebuffer per pass, each with an RGBA texture of the given size attached as its
 * colour target. allocate fills framebufferIds and textureIds, where entries with the same index
 * belong together, and leaves the framebuffer, texture and renderbuffer bindings at 0.
 * releaseResources deletes passCount names from each array.
 */
package app.gl.render;

import android.opengl.GLES20;

import render.gl.MultiPassRenderer;

public final class FramebufferTargetRenderer extends MultiPassRenderer {
    /**
     * Volatile, so arrays assigned on one thread are seen on others. Entry i is the framebuffer
     * that draws into textureIds[i].
     */
    public volatile int[] framebufferIds;

    public volatile int[] textureIds;

    public FramebufferTargetRenderer(int width, int height, int passCount) {
        super(width, height, passCount);
    }

    @Override // render.gl.MultiPassRenderer
    public final void allocate(int width, int height, int passCount) {
        this.framebufferIds = new int[passCount];
        GLES20.glGenFramebuffers(passCount, this.framebufferIds, 0);
        this.textureIds = new int[passCount];
        GLES20.glGenTextures(passCount, this.textureIds, 0);
        int pass = 0;
        while (pass < passCount) {
            GLES20.glBindFramebuffer(36160, this.framebufferIds[pass]);
            GLES20.glBindTexture(3553, this.textureIds[pass]);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            // Allocates width-by-height RGBA storage of unsigned bytes with no pixel data; the
            // contents are undefined until something renders into the texture.
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
            // If the allocation raises a GL error, it is retried once with a row unpack alignment
            // of 1.
            if (GLES20.glGetError() != 0) {
                GLES20.glPixelStorei(3317, 1);
                GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
            }
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureIds[pass], 0);
            pass++;
        }
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glBindRenderbuffer(36161, 0);
        // Restores the unpack alignment to 4, the GL default, in case the retry lowered it to 1.
        GLES20.glPixelStorei(3317, 4);
    }

    public final void releaseResources() {
        if (this.initialized) {
            this.initialized = false;
        }
        // Uses the stored passCount, so each array must hold at least that many names.
        int passCount = this.passCount;
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(passCount, this.framebufferIds, 0);
        }
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(passCount, this.textureIds, 0);
        }
    }
}
