// Stand-in for the in-house SAN ad SDK (not in the checkout): the SDK's start and the user's consent to ads.
package saninit;

import android.content.Context;

public final class SanSdkInitializer {
    static boolean initialized;
    static boolean userConsent;

    private SanSdkInitializer() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setUserConsent(Context context, boolean consent) {
        userConsent = consent;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
