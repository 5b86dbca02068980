// Stand-in for AppLovin MAX (not served here): what an adapter starts with.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters {
    Boolean hasUserConsent();
}
