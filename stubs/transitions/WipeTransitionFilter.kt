// Stand-in for the GL effects pipeline's transitions.WipeTransitionFilter, which is not in the
// checkout: it cuts from one clip to the next as transition.TransitionFilter does.
package transitions

import android.content.Context
import transition.TransitionFilter

class WipeTransitionFilter(context: Context, val mode: Int) : TransitionFilter(context)
