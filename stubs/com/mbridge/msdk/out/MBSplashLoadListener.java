// Stand-in for Mintegral's SDK (not served here): hears a splash ad load.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(int reqType);
}
