// Stand-in for the in-house SAN ad SDK (not in the checkout): a rewarded video ad.
package sanads;

import android.app.Activity;
import sanbase.SanAd;

public class SanRewardedVideoAd extends SanAd {
    public SanRewardedVideoAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void show() {
        showPage(true);
    }
}
