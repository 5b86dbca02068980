// Stand-in for Google Mobile Ads (not served here): the type of a mediation adapter that takes
// extras from an ad request.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
