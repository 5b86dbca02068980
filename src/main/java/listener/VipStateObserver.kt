package listener

import androidx.lifecycle.Observer
import com.synerix.android.fullapp.iap.ui.IapActivity

/** Closes the paywall, with its progress dialog, once a purchase made on it has made the user VIP. */
class VipStateObserver(private val activity: IapActivity, private val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        if (value != true || !activity.purchasing) return
        runCatching { if (activity.processDialog.isShowing) activity.processDialog.dismiss() }
        activity.finish()
    }
}
