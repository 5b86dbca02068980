// Stand-in for Google Mobile Ads (not served here): a mediation adapter, which the SDK makes by its
// class name for an ad unit that the adapter's network serves (see MediationAppOpenAdConfiguration).
package com.google.android.gms.ads.mediation;

public abstract class Adapter {
    public abstract void loadAppOpenAd(MediationAppOpenAdConfiguration configuration,
            MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> callback);
}
