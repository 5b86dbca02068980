// Stand-in for the in-house SAN ad SDK (not in the checkout): the SDK's settings.
package sanconfig;

import java.util.HashMap;

public final class SanSdkConfig {
    public static final HashMap<String, String> settings = new HashMap<>();

    private SanSdkConfig() {
    }
}
