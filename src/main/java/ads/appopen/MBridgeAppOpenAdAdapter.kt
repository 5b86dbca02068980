/*
 * Shows an app-open ad by adding a new RelativeLayout to the activity's content view and handing
 * it, with the stored bid token, to the splash ad's handler. showAd does nothing while splashAd is
 * null.
 */
package ads.appopen

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import adapters.AppOpenAdAdapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration

class MBridgeAppOpenAdAdapter(
    adConfiguration: MediationAppOpenAdConfiguration,
    mediationAdLoadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>,
) :
    AppOpenAdAdapter(adConfiguration, mediationAdLoadCallback) {
    @JvmField
    var bidToken: String? = null

    override fun showAd(context: Context) {
        if (splashAd != null) {
            /* Container for ad ------------------------------------------------- */
            val adContainer = RelativeLayout(this@MBridgeAppOpenAdAdapter.activity)
            // requireViewById throws if the window has no android.R.id.content view rather than
            // returning null.
            val addContentView: ViewGroup =
                this@MBridgeAppOpenAdAdapter.activity.window.decorView.requireViewById(android.R.id.content)
            addContentView.addView(adContainer)
            /* End ------------------------------------------------------------- */
            splashAd?.handler?.show(adContainer, bidToken)
        }
    }
}
