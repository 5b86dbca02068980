package com.synerix.android.lib.media.glbase.egl

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * A renderer driven from a GL thread: it draws the current input, blended with the next one while
 * a transition runs.
 */
interface IRenderer<T> {
    fun onSurfaceCreated(gl: GL10?, config: EGLConfig?)
    fun onSurfaceChanged(gl: GL10?, width: Int, height: Int)
    fun onDrawFrame(gl: GL10?, current: T?, next: T?)
    fun onDestroy()
}
