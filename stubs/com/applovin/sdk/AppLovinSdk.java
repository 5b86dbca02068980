// Stand-in for AppLovin MAX (not served here): the SDK's instance, which MAX hands the adapters that it
// makes. Nothing in the app starts MAX.
package com.applovin.sdk;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }
}
