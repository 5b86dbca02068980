// Stand-in for the GL effects pipeline's effect.LutFilter, which is not in the checkout: it draws its
// input texture unchanged through the project's base GL filter.
package effect

import android.content.Context
import app.gl.render.BaseGlFilter

class LutFilter(context: Context) : BaseGlFilter(context) {
    /** The lookup table texture and the asset it was read from. */
    var lutTextureId = 0
    var lutAssetPath: String? = null
}
