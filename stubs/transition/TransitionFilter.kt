// Stand-in for the GL effects pipeline's transition base (transition.TransitionFilter), which is
// not in the checkout: instead of blending, it shows the current clip's texture for the first half
// of the transition and the next clip's for the second, each drawn unchanged through the project's
// base GL filter.
package transition

import android.content.Context
import app.gl.render.BaseGlFilter

abstract class TransitionFilter(context: Context) : BaseGlFilter(context) {
    /** 0 at the start of the transition, 1 at its end. */
    var progress = 0f

    fun applyTransition(currentTextureId: Int, nextTextureId: Int): Int =
        renderToTexture(if (progress < 0.5f) currentTextureId else nextTextureId)
}
