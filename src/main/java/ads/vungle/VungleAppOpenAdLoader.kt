/*
 * Hands its configuration, load callback and factory straight to VungleAppOpenAdBase and fills in
 * the two hooks that base expects. One hook returns no bid token and the other does nothing with
 * the loaded InterstitialAd, so the base's own loading path decides everything else about how the
 * app-open ad is fetched and shown.
 */
package ads.vungle

import appopenad.VungleAppOpenAdBase
import com.google.ads.mediation.vungle.VungleFactory
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.InterstitialAd

class VungleAppOpenAdLoader(
    mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration,
    mediationAdLoadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>,
    vungleFactory: VungleFactory
) : VungleAppOpenAdBase(
    mediationAppOpenAdConfiguration,
    mediationAdLoadCallback,
    vungleFactory
) {
    override fun getBidToken(mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration): String? {
        // This loader supplies no bid token.
        return null
    }

    override fun renderAd(
        vungleAd: InterstitialAd?,
        mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration
    ) {
        // Nothing to apply for this loader.
    }
}
