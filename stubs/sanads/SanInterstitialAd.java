// Stand-in for the in-house SAN ad SDK (not in the checkout): an interstitial ad.
package sanads;

import android.app.Activity;
import sanbase.SanAd;

public class SanInterstitialAd extends SanAd {
    public SanInterstitialAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void show() {
        showPage(false);
    }
}
