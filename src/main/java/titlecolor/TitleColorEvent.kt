package titlecolor

import android.os.Bundle
import app.subtitle.decoration.TextDecorationBean
import androidx.fragment.app.Fragment

/** The parameters of the text-colour event: the colour and the opacity; [kind] is kept as passed. */
class TitleColorEvent(val kind: Int, private val subtitle: TextDecorationBean, private val fragment: Fragment) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("color", subtitle.color)
        bundle.putString("opacity", "${(subtitle.opacity * 100).toInt()}%")
    }
}
