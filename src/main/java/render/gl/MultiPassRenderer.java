/*
 * A ring of off-screen render passes. The constructor clamps the size and pass count, then asks
 * the subclass to allocate its buffers. renderNextPass cycles through the passes, binding each
 * one's framebuffer and clearing it before drawing. The clear helpers reset the write masks first,
 * because glClear honours them.
 */
package render.gl;

import android.opengl.GLES20;

import app.gl.render.FramebufferTargetRenderer;

public abstract class MultiPassRenderer {
    public final float[] clearColor = {0.0F, 0.0F, 0.0F, 0.0F};
    public int currentPass;
    public int height;
    public int passCount;
    public int width;
    public volatile boolean initialized;

    public abstract void allocate(int width, int height, int pass);

    public MultiPassRenderer(int width, int height, int passTarget) {
        // A non-positive size falls back to 100. The pass count falls back to 3 when non-positive
        // and is capped at 6, so (0, 720, 10) gives 100x720 with 6 passes.
        if (width <= 0) {
            width = 100;
        }
        this.width = width;
        if (height <= 0) {
            height = 100;
        }
        this.height = height;
        this.passCount = passTarget <= 0 ? 3 : passTarget > 6 ? 6 : passTarget;
        this.currentPass = -1;
        // allocate runs from the constructor, before subclass field initializers, so an override
        // can rely only on its arguments and the fields set above.
        allocate(width, height, this.passCount);
        this.initialized = true;
    }

    public final void renderNextPass() {
        // Works only when this object is a FramebufferTargetRenderer; any other subclass throws
        // ClassCastException here.
        FramebufferTargetRenderer mainRenderer = (FramebufferTargetRenderer) this;
        if (mainRenderer.initialized && mainRenderer.framebufferIds != null && mainRenderer.framebufferIds.length > 0) {
            // With currentPass at -1, the first call picks pass 0. With 3 passes it then goes to 1
            // and 2, and the modulo wraps it back to 0.
            int nextPass = mainRenderer.currentPass + 1;
            if (nextPass < 0) {
                nextPass = 0;
            }
            nextPass %= mainRenderer.passCount;
            GLES20.glBindFramebuffer(36160, mainRenderer.framebufferIds[nextPass]);
            // Attaches the pass's texture as GL_COLOR_ATTACHMENT0 before the color, depth and
            // stencil clears.
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, mainRenderer.textureIds[nextPass], 0);
            mainRenderer.clearColorBuffer(true);
            clearDepth(true);
            clearStencil(true);
            mainRenderer.currentPass = nextPass;
        }
    }

    public final void clearColorBuffer(boolean enable) {
        // The color mask is restored even when enable is false, because glClear only writes the
        // channels the mask allows.
        GLES20.glColorMask(true, true, true, true);
        if (enable) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(16384);
        }
    }

    public final void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void clearDepth(boolean enable) {
        // Depth clears to 1.0, the far value, with depth writes enabled.
        GLES20.glDepthMask(true);
        if (enable) {
            GLES20.glClearDepthf(1.0f);
            GLES20.glClear(256);
        }
    }

    public void clearStencil(boolean enable) {
        // All stencil bits are made writable so the clear to 0 reaches every bit.
        GLES20.glStencilMask(~0);
        if (enable) {
            GLES20.glClearStencil(0);
            GLES20.glClear(1024);
        }
    }

    public void unbindAll() {
        // Leaves no framebuffer, texture or renderbuffer bound, so later drawing goes to the
        // default framebuffer.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindRenderbuffer(36161, 0);
    }
}
