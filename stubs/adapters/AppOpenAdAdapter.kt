// Stand-in for the app-open ad of Google's Mintegral mediation adapter (not served; the checkout
// names it so): loads a Mintegral splash ad for the unit that the mediation names, and tells the
// Google Mobile Ads stand-in that it loaded, showed and closed. The app's MBridgeAppOpenAdAdapter
// shows it over the activity on screen, which the adapter follows as Mintegral's SDK does.
package adapters

import ads.SplashAd
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener

abstract class AppOpenAdAdapter(
    private val adConfiguration: MediationAppOpenAdConfiguration,
    private val loadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
) : MediationAppOpenAd, MBSplashLoadListener, MBSplashShowListener, Application.ActivityLifecycleCallbacks {
    var splashAd: SplashAd? = null

    /** The activity that came on screen last. */
    lateinit var activity: Activity

    private var adCallback: MediationAppOpenAdCallback? = null

    fun loadAd() {
        val unit = adConfiguration.serverParameters.getString("parameter")
        (adConfiguration.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        splashAd = SplashAd().apply {
            handler = MBSplashHandler(unit, unit)
            setLoadListener(this@AppOpenAdAdapter)
            setShowListener(this@AppOpenAdAdapter)
            preLoad()
        }
    }

    override fun onLoadSuccessed(reqType: Int) {
        adCallback = loadCallback.onSuccess(this)
    }

    override fun onShowSuccessed() {
        adCallback?.onAdOpened()
        adCallback?.reportAdImpression()
    }

    override fun onDismiss(type: Int) {
        activity.application.unregisterActivityLifecycleCallbacks(this)
        splashAd?.destroy()
        splashAd = null
        adCallback?.onAdClosed()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
