// Stand-in for Google Mobile Ads (not served here): what a mediation adapter gets to load an app-open
// ad. The SDK's server names the adapter of each mediated ad unit; with no server here, the stand-in's
// setting does: the shared preferences "admob_mediation" map an ad unit to the class name of the
// adapter that serves it. The adapter's server parameter ("parameter") is the ad unit.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public final class MediationAppOpenAdConfiguration {
    private final Context context;
    private final Bundle serverParameters = new Bundle();

    private MediationAppOpenAdConfiguration(Context context, String adUnitId) {
        this.context = context;
        serverParameters.putString("parameter", adUnitId);
    }

    /** The adapter that the setting names for the unit, made by its class name; null for none. */
    public static Adapter adapterOf(Context context, String adUnitId) {
        String name = context.getSharedPreferences("admob_mediation", Context.MODE_PRIVATE).getString(adUnitId, null);
        try {
            return name == null ? null : (Adapter) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No mediation adapter " + name, e);
        }
    }

    public static MediationAppOpenAdConfiguration of(Context context, String adUnitId) {
        return new MediationAppOpenAdConfiguration(context, adUnitId);
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
