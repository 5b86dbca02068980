// Stand-in for the GL effects pipeline's transitions.PageTransitionFilter, which is not in the
// checkout: it cuts from one clip to the next as transition.TransitionFilter does.
package transitions

import android.content.Context
import transition.TransitionFilter

class PageTransitionFilter(context: Context, val mode: Int) : TransitionFilter(context)
