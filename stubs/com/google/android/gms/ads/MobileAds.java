// Stand-in for Google Mobile Ads (not served here): the SDK's start. There is no ad server to reach,
// and the placeholder ads load without one, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
