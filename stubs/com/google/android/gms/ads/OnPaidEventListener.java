// Stand-in for Google Mobile Ads (not served here): hears the value that an ad earned.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
