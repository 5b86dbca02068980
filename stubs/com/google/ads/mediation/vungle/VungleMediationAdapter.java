// Stand-in for Google's Vungle (Liftoff) mediation adapter (not served here): the adapter class that
// the Google Mobile Ads stand-in makes by name for a unit that Vungle serves. Its app-open ad is the
// app's VungleAppOpenAdLoader.
package com.google.ads.mediation.vungle;

import ads.vungle.VungleAppOpenAdLoader;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;

public final class VungleMediationAdapter extends Adapter {
    @Override
    public void loadAppOpenAd(MediationAppOpenAdConfiguration configuration,
            MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> callback) {
        new VungleAppOpenAdLoader(configuration, callback, new VungleFactory()).render();
    }
}
