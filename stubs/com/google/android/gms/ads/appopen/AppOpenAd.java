// Stand-in for Google Mobile Ads (not served here): an app-open ad. A load succeeds with a
// placeholder ad, which shows as AdActivity (see FullScreenAd); for a unit that a mediation network
// serves (see MediationAppOpenAdConfiguration), the network's adapter loads and shows the ad and
// tells its callbacks, and the ad's paid event names that adapter.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;

public final class AppOpenAd extends FullScreenAd implements MediationAppOpenAdCallback {
    private final MediationAppOpenAd mediated;

    private AppOpenAd(String adUnitId, MediationAppOpenAd mediated, String adapterClassName) {
        super(adUnitId, adapterClassName);
        this.mediated = mediated;
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        Adapter adapter = MediationAppOpenAdConfiguration.adapterOf(context, adUnitId);
        if (adapter == null) {
            answer(() -> callback.onAdLoaded(new AppOpenAd(adUnitId, null, null)));
            return;
        }
        // The request is not passed on, so the configuration carries none of its network extras,
        // unlike the SDK's, which hands each adapter its bundle.
        adapter.loadAppOpenAd(MediationAppOpenAdConfiguration.of(context, adUnitId),
                new MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>() {
                    @Override
                    public MediationAppOpenAdCallback onSuccess(MediationAppOpenAd ad) {
                        AppOpenAd openAd = new AppOpenAd(adUnitId, ad, adapter.getClass().getName());
                        callback.onAdLoaded(openAd);
                        return openAd;
                    }

                    @Override
                    public void onFailure(AdError error) {
                        // An adapter's failure ends the load at once, whereas the SDK would try
                        // the unit's other ad sources before failing.
                        callback.onAdFailedToLoad(new LoadAdError(error.getCode(), error.getMessage(), error.getDomain()));
                    }
                });
    }

    @Override
    public void show(Activity activity) {
        if (mediated == null) {
            super.show(activity);
        } else {
            mediated.showAd(activity);
        }
    }

    @Override
    public void onAdOpened() {
        if (getFullScreenContentCallback() != null) {
            getFullScreenContentCallback().onAdShowedFullScreenContent();
        }
    }

    @Override
    public void reportAdImpression() {
        if (getFullScreenContentCallback() != null) {
            getFullScreenContentCallback().onAdImpression();
        }
        reportPaidEvent();
    }

    @Override
    public void onAdClosed() {
        if (getFullScreenContentCallback() != null) {
            getFullScreenContentCallback().onAdDismissedFullScreenContent();
        }
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
