// Stand-in for Google Mobile Ads (not served here): hears how a mediation adapter's load ended; the
// ad that loaded gets back the callback that it tells what it does on screen.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<AdT, CallbackT> {
    CallbackT onSuccess(AdT ad);

    void onFailure(AdError error);
}
