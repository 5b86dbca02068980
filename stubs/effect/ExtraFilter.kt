// Stand-in for the GL effects pipeline's effect.ExtraFilter, which is not in the checkout: it draws its
// input texture unchanged through the project's base GL filter.
package effect

import android.content.Context
import app.gl.render.BaseGlFilter

class ExtraFilter(context: Context) : BaseGlFilter(context) {
}
