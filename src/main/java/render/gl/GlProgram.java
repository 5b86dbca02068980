/*
 * Base for a GL shader program that compiles and links its own vertex and fragment source, can
 * render into an off-screen FramebufferTargetRenderer, and owns a TaskQueue of GlTask objects.
 * Subclasses plug in through three hooks: onInit, called from the constructor; onPrepare, called
 * before compiling; and onLinked, called after linking even when linking fails. Every GLES20 call
 * needs a current GL context on the calling thread, so createProgram, resize and release must run
 * on the GL thread. resize creates, rebuilds or drops the render target to match the requested
 * size, and release frees the program, the target's resources and the queued tasks.
 */
package render.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.synerix.android.recorder.base.RecLogger;

import glutil.GlConstants;
import glutil.RenderState;
import glutil.TaskQueue;
import app.gl.render.FramebufferTargetRenderer;
import app.gl.render.ImageRenderer;

import java.util.LinkedList;

public abstract class GlProgram {
    /**
     * The number of framebuffer and texture pairs that resize asks the render target to hold. It
     * starts at 1.
     */
    public volatile int bufferCount;
    public Context context;
    /**
     * Null until resize receives a nonzero size, and set back to null when either dimension is 0.
     */
    public volatile FramebufferTargetRenderer renderTarget;
    public final RenderState matrix;
    public TaskQueue taskQueue;
    public final float[] clearColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    public final String fragmentSource;
    public int fragmentShader;
    public int viewportWidth;
    /**
     * Handle of the linked program, or 0 when none exists or linking failed.
     */
    public int program;
    public final Object renderTargetLock;
    public int surfaceHeight;
    public int surfaceWidth;
    public int viewportHeight;
    public final String vertexSource;
    public int vertexShader;

    public abstract void onLinked();

    public abstract void onPrepare();

    public GlProgram(Context ctx, String vertex, String fragment) {
        this.context = ctx;
        this.vertexSource = vertex;
        this.fragmentSource = fragment;
        this.matrix = new RenderState();
        this.renderTargetLock = new Object();
        this.bufferCount = 1;
        // ImageRenderer instances get no TaskQueue, and resize gives them no render target.
        if (!(this instanceof ImageRenderer)) {
            this.taskQueue = new TaskQueue();
        }
        // Runs before any subclass field initializer, so an override must not rely on subclass
        // fields.
        onInit();
    }

    public void onInit() {
    }

    /**
     * Deletes the shaders and the program only if the program handle is still valid, then frees
     * the render target's GL objects, then cancels queued tasks.
     */
    public void release() {
        this.context = null;
        if (GLES20.glIsProgram(this.program)) {
            if (GLES20.glIsShader(this.vertexShader)) {
                GLES20.glDetachShader(this.program, this.vertexShader);
                GLES20.glDeleteShader(this.vertexShader);
                this.vertexShader = 0;
            }
            if (GLES20.glIsShader(this.fragmentShader)) {
                GLES20.glDetachShader(this.program, this.fragmentShader);
                GLES20.glDeleteShader(this.fragmentShader);
                this.fragmentShader = 0;
            }
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }
        if (this.renderTarget != null) {
            this.renderTarget.releaseResources();
        }
        TaskQueue taskQueue = this.taskQueue;
        if (taskQueue != null) {
            taskQueue.running = true;
            // Under the task list's lock, calls onCancel on each non-null queued task, then
            // empties the list.
            synchronized ((LinkedList) taskQueue.tasks) {
                int size = taskQueue.size();
                for (int i = 0; i < size; i++) {
                    GlTask task = (GlTask) ((LinkedList) taskQueue.tasks).get(i);
                    if (task != null) {
                        task.onCancel();
                    }
                }
                ((LinkedList) taskQueue.tasks).clear();
            }
        }
    }

    /**
     * Any earlier program and its shaders are deleted first, so calling this again replaces the
     * old handles instead of leaking them.
     */
    public final void createProgram() {
        if (GLES20.glIsProgram(this.program)) {
            if (GLES20.glIsShader(this.vertexShader)) {
                GLES20.glDetachShader(this.program, this.vertexShader);
                GLES20.glDeleteShader(this.vertexShader);
                this.vertexShader = 0;
            }
            if (GLES20.glIsShader(this.fragmentShader)) {
                GLES20.glDetachShader(this.program, this.fragmentShader);
                GLES20.glDeleteShader(this.fragmentShader);
                this.fragmentShader = 0;
            }
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }
        onPrepare();
        // 35633 is GL_VERTEX_SHADER.
        this.vertexShader = GlConstants.compileShader(35633, this.vertexSource);
        this.fragmentShader = GlConstants.compileShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, this.vertexShader);
        GLES20.glAttachShader(program, this.fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program and both shaders are deleted, and program ends up 0. The
        // info log is written only when it is non-empty.
        if (status[0] == 0) {
            String info = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(this.vertexShader);
            GLES20.glDeleteShader(this.fragmentShader);
            this.vertexShader = 0;
            this.fragmentShader = 0;
            if (!TextUtils.isEmpty(info)) {
                RecLogger.error("f6.a", () -> "createAndLinkProgram: program error info log: " + info);
            }
            program = 0;
        }
        this.program = program;
        // Called even when linking failed, so overrides must check program for 0 before using it.
        onLinked();
    }

    /**
     * Returns 0 while no render target exists; getHeight does the same.
     */
    public final int getWidth() {
        return this.renderTarget != null ? this.renderTarget.width : 0;
    }

    public final int getHeight() {
        return this.renderTarget != null ? this.renderTarget.height : 0;
    }

    /**
     * Only records the surface size; the render target is sized separately by resize.
     */
    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * Keeps renderTarget in step with the width, the height and bufferCount. A zero dimension
     * drops the target, a missing target is created, and an existing one is rebuilt only when it
     * is uninitialized or its size or pass count differ. Example: a 1280x720 target with passCount
     * 1, called as (1280, 720) with bufferCount 1, is left untouched, while (1920, 1080)
     * regenerates its textures and framebuffers.
     */
    public void resize(int width, int height) {
        int bufferCount = this.bufferCount;
        this.bufferCount = bufferCount;
        if (!(this instanceof ImageRenderer)) {
            if (width == 0 || height == 0) {
                if (this.renderTarget != null) {
                    this.renderTarget.releaseResources();
                    this.renderTarget = null;
                }
            } else if (this.renderTarget != null) {
                FramebufferTargetRenderer r = this.renderTarget;
                if (r != null && (!r.initialized || width != r.width || height != r.height || r.passCount != bufferCount)) {
                    r.width = width;
                    r.height = height;
                    // Read before passCount is overwritten, so the array handling below knows
                    // whether the count changed.
                    boolean passCountChanged = r.passCount != bufferCount;
                    r.passCount = bufferCount;
                    // An uninitialized target lets allocate build everything; otherwise the
                    // existing GL objects are deleted and regenerated in place.
                    if (!r.initialized) {
                        r.allocate(width, height, bufferCount);
                        r.initialized = true;
                    } else {
                        int i;
                        if (r.textureIds != null) {
                            int oldCount = r.textureIds.length;
                            GLES20.glDeleteTextures(oldCount, r.textureIds, 0);
                            // A new count needs a new array; the same count reuses the array after
                            // zeroing the old ids.
                            if (passCountChanged) {
                                r.textureIds = new int[bufferCount];
                            } else {
                                for (i = 0; i < oldCount; i++) {
                                    r.textureIds[i] = 0;
                                }
                            }
                            GLES20.glGenTextures(bufferCount, r.textureIds, 0);
                        }
                        if (r.framebufferIds != null) {
                            GLES20.glDeleteFramebuffers(r.framebufferIds.length, r.framebufferIds, 0);
                            if (passCountChanged) {
                                r.framebufferIds = new int[bufferCount];
                            }
                            GLES20.glGenFramebuffers(bufferCount, r.framebufferIds, 0);
                        }
                        // For each pass: bind its framebuffer and texture, set linear min and mag
                        // filtering and clamp-to-edge wrapping on both axes, allocate empty RGBA
                        // unsigned-byte storage at the new size, and attach it as
                        // GL_COLOR_ATTACHMENT0.
                        for (i = 0; i < bufferCount; i++) {
                            GLES20.glBindFramebuffer(36160, r.framebufferIds[i]);
                            int texture = r.textureIds[i];
                            GLES20.glBindTexture(3553, texture);
                            GLES20.glTexParameterf(3553, 10241, 9729.0F);
                            GLES20.glTexParameterf(3553, 10240, 9729.0F);
                            GLES20.glTexParameterf(3553, 10242, 33071.0F);
                            GLES20.glTexParameterf(3553, 10243, 33071.0F);
                            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
                            // If the allocation raised a GL error, unpack alignment
                            // (GL_UNPACK_ALIGNMENT) is set to 1 and the allocation is retried
                            // once.
                            if (GLES20.glGetError() != 0) {
                                RecLogger.warning("GLRender", () -> "default gl_unpack_alignment is invalid, set 1");
                                GLES20.glPixelStorei(3317, 1);
                                GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
                            }
                            GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture, 0);
                        }
                        // Unbinds the texture, framebuffer and renderbuffer, and restores unpack
                        // alignment to 4, the GL default, so the retry above does not affect later
                        // uploads.
                        GLES20.glBindTexture(3553, 0);
                        GLES20.glBindFramebuffer(36160, 0);
                        GLES20.glBindRenderbuffer(36161, 0);
                        GLES20.glPixelStorei(3317, 4);
                    }
                }
            } else {
                this.renderTarget = new FramebufferTargetRenderer(width, height, bufferCount);
            }
        }
    }
}
