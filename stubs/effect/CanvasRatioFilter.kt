// Stand-in for the GL effects pipeline's effect.CanvasRatioFilter, which is not in the checkout: it draws its
// input texture unchanged through the project's base GL filter.
package effect

import android.content.Context
import app.gl.render.BaseGlFilter

class CanvasRatioFilter(context: Context) : BaseGlFilter(context) {
    /** Canvas width over height; the stand-in keeps the frame as it is. */
    var ratio = 0f
}
