package ads

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

/** The scope in which a fragment's ad placements run their follow-up work. */
object AdPlacementUtil {
    fun forFragment(fragment: Fragment) = fragment.lifecycleScope
}
