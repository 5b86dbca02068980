// Stand-in for AppLovin MAX (not served here): reads a value of a bundle that may be missing.
package com.applovin.impl.sdk.utils;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static int getInt(String key, int defaultValue, Bundle bundle) {
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }
}
