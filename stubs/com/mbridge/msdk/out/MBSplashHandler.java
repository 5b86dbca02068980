// Stand-in for Mintegral's SDK (not served here): a splash (app-open) ad of one placement and unit.
// No ad server is reached: a load answers on the main thread with a plain placeholder; shown, the ad
// fills its container with a page marked "Ad" and a button that closes it. An ad shows once.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import placeholderad.PlaceholderAdActivity;

public class MBSplashHandler {
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean loaded;

    public MBSplashHandler(String placementId, String unitId) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (loadListener != null) {
                loadListener.onLoadSuccessed(1);
            }
        });
    }

    public void preLoadByToken(String token) {
        preLoad();
    }

    public void show(ViewGroup container) {
        show(container, null);
    }

    public void show(ViewGroup container, String token) {
        if (!loaded) {
            return;
        }
        loaded = false;
        View page = PlaceholderAdActivity.page(container.getContext(), close -> {
            container.removeView((View) close.getParent());
            if (showListener != null) {
                showListener.onDismiss(1);
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showListener != null) {
            showListener.onShowSuccessed();
        }
    }

    public void onDestroy() {
        loaded = false;
        loadListener = null;
        showListener = null;
    }
}
