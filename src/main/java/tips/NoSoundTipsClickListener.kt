package tips

import android.content.Context
import android.content.Intent
import android.view.View
import com.synerix.android.screen.recorder.ui.settings.FAQActivity

/** The result screen's "no sound" tip opens the FAQ. */
class NoSoundTipsClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        context.startActivity(Intent(context, FAQActivity::class.java))
    }
}
