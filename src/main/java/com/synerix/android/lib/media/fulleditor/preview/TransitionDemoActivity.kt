/*
 * An activity that shows a GLSurfaceView driven by a TransitionRenderer and switches the
 * renderer's TransitionType when an item view is clicked. The surface uses an OpenGL ES 2 context
 * and renders only when dirty, so it draws a frame only when a render is requested. The lifecycle
 * callbacks forward resume and pause to the surface, which GLSurfaceView needs in order to start
 * and stop its GL thread.
 */
package com.synerix.android.lib.media.fulleditor.preview

import resources.Ids
import resources.Layouts
import preview.TransitionRenderer
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType

class TransitionDemoActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var glSurfaceView: GLSurfaceView
    lateinit var render: TransitionRenderer
    /**
     * myLooper() is tied to the thread that constructs the activity, and the !! throws if that
     * thread has no looper.
     */
    val mHandler = Handler(Looper.myLooper()!!)
    @Volatile
    private var isRunning = true

    override fun onClick(v: View) {
        val id = v.id
        // Ids not listed here are ignored and leave the current transition unchanged.
        when (id) {
            Ids.item_tran -> render.setTransitionType(TransitionType.TRANSPARENT)
            Ids.item_l2r -> render.setTransitionType(TransitionType.LEFT_TO_RIGHT)
            Ids.item_r2l -> render.setTransitionType(TransitionType.RIGHT_TO_LEFT)
            Ids.item_wipe_l -> render.setTransitionType(TransitionType.WIPE_LEFT)
            Ids.item_wipe_r -> render.setTransitionType(TransitionType.WIPE_RIGHT)
            Ids.item_rotate -> render.setTransitionType(TransitionType.ROTATE_SCALE)
            Ids.item_directional_warp -> render.setTransitionType(TransitionType.DIRECTIONAL_WARP)
            Ids.item_inverted -> render.setTransitionType(TransitionType.INVERTED_PAGE)
            Ids.item_dreamy_zoom -> render.setTransitionType(TransitionType.DREAMY_ZOOM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_transition_demo)
        render = TransitionRenderer(this, this)

        glSurfaceView = findViewById(Ids.surface)
        // The client version has to be set before setRenderer, which starts the GL thread.
        glSurfaceView.setEGLContextClientVersion(2)
        glSurfaceView.setRenderer(render)
        // setRenderMode is valid only after setRenderer has been called.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
    }

    override fun onResume() {
        super.onResume()
        glSurfaceView.onResume()
    }

    override fun onPause() {
        // The GL surface is paused before the activity's own pause handling runs.
        glSurfaceView.onPause()
        super.onPause()
    }
}
