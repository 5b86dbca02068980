// Stand-in for Google Mobile Ads (not served here): what the server answered for an ad: the class
// of the mediation adapter that served it, or none for the SDK's own placeholder ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
