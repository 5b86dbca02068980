// Stand-in for Pangle's SDK (not served here): whether the SDK started. Nothing in the app starts
// Pangle, so it never has.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGSdk {
    static boolean initSuccess;

    private PAGSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
