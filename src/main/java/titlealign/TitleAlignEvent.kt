package titlealign

import android.os.Bundle
import app.subtitle.decoration.TextDecorationBean

/** The parameters of the text-alignment event; [kind] is kept as passed. */
class TitleAlignEvent(private val subtitle: TextDecorationBean, val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("align", subtitle.gravity.name.lowercase())
    }
}
