// Stand-in for the in-house SAN ad SDK (not in the checkout): whether the SDK has started.
package sanutils;

import saninit.SanSdkInitializer;

public final class SanSdkUtils {
    private SanSdkUtils() {
    }

    public static boolean isInitialized() {
        return SanSdkInitializer.isInitialized();
    }
}
