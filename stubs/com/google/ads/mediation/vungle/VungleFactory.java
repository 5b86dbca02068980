// Stand-in for Google's Vungle (Liftoff) mediation adapter (not served here): makes the Vungle ads
// that its ad classes load.
package com.google.ads.mediation.vungle;

import android.content.Context;
import com.vungle.ads.InterstitialAd;

public class VungleFactory {
    public InterstitialAd createInterstitialAd(Context context, String placementId) {
        return new InterstitialAd(context, placementId);
    }
}
