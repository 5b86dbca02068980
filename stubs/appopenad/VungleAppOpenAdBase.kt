// Stand-in for the app-open ad of Google's Vungle (Liftoff) mediation adapter (not served; the
// checkout names it so): loads a Vungle full-screen ad for the unit that the mediation names, with
// the bid token that the subclass gives, and tells the Google Mobile Ads stand-in that it loaded,
// showed and closed.
package appopenad

import android.content.Context
import com.google.ads.mediation.vungle.VungleFactory
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener

abstract class VungleAppOpenAdBase(
    private val configuration: MediationAppOpenAdConfiguration,
    private val loadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>,
    private val vungleFactory: VungleFactory
) : MediationAppOpenAd, InterstitialAdListener {
    private var ad: InterstitialAd? = null
    private var adCallback: MediationAppOpenAdCallback? = null

    abstract fun getBidToken(mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration): String?

    /** Sets what the subclass adds to the ad before it loads. */
    abstract fun renderAd(vungleAd: InterstitialAd?, mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration)

    fun render() {
        val placementId = configuration.serverParameters.getString("parameter")
        val ad = vungleFactory.createInterstitialAd(configuration.context, placementId).also { ad = it }
        ad.setAdListener(this)
        renderAd(ad, configuration)
        ad.load(getBidToken(configuration))
    }

    override fun showAd(context: Context) {
        ad?.play(context)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        adCallback = loadCallback.onSuccess(this)
    }

    override fun onAdStart(ad: InterstitialAd) {
        adCallback?.onAdOpened()
    }

    override fun onAdImpression(ad: InterstitialAd) {
        adCallback?.reportAdImpression()
    }

    override fun onAdEnd(ad: InterstitialAd) {
        this.ad = null
        adCallback?.onAdClosed()
    }
}
