// Stand-in for Mintegral's SDK (not served here): hears a splash ad show and close.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed();

    void onDismiss(int type);
}
