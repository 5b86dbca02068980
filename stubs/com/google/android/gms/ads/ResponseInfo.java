// Stand-in for Google Mobile Ads (not served here): what the server answered for an ad. The
// placeholder ads come from no mediation network, so no adapter served them.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return null;
    }
}
