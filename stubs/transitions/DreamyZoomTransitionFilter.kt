// Stand-in for the GL effects pipeline's transitions.DreamyZoomTransitionFilter, which is not in the
// checkout: it cuts from one clip to the next as transition.TransitionFilter does.
package transitions

import android.content.Context
import transition.TransitionFilter

class DreamyZoomTransitionFilter(context: Context) : TransitionFilter(context)
