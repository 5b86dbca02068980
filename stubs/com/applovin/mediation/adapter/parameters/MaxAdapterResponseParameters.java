// Stand-in for AppLovin MAX (not served here): what an adapter loads an ad with.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterResponseParameters {
    String getThirdPartyAdPlacementId();

    Bundle getServerParameters();
}
