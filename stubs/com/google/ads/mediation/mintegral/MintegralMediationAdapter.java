// Stand-in for Google's Mintegral mediation adapter (not served here): the adapter class that the
// Google Mobile Ads stand-in makes by name for a unit that Mintegral serves. Its app-open ad is the
// app's MBridgeAppOpenAdAdapter.
package com.google.ads.mediation.mintegral;

import ads.appopen.MBridgeAppOpenAdAdapter;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;

public final class MintegralMediationAdapter extends Adapter {
    @Override
    public void loadAppOpenAd(MediationAppOpenAdConfiguration configuration,
            MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> callback) {
        new MBridgeAppOpenAdAdapter(configuration, callback).loadAd();
    }
}
