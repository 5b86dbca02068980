// Stand-in for the GL effects pipeline's surface helper (editplayer.GlSurfaceHelper), which is
// not in the checkout: the preview view makes one for itself and calls nothing on it.
package editplayer

import android.opengl.GLSurfaceView

class GlSurfaceHelper(val view: GLSurfaceView)
