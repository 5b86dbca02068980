package callback

import android.view.View
import app.ui.audiosetting.AudioSettingBinding

/** The volume-test button of the audio settings screen: the binding's view model runs the test. */
class AudioTestClickListener(private val handler: ClickHandler) : View.OnClickListener {

    interface ClickHandler {
        fun onVolumeTestClick(view: View) {
            (this as? AudioSettingBinding)?.viewModel?.toggleVolumeTest(view)
        }
    }

    override fun onClick(view: View) = handler.onVolumeTestClick(view)
}
