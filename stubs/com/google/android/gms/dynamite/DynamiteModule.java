// Stand-in for Google Play services' dynamite modules (not served here): no module of Play services
// is installed on this host, so every module's version is 0.
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule {
    private DynamiteModule() {
    }

    public static int getRemoteVersion(Context context, String moduleId) {
        return 0;
    }
}
