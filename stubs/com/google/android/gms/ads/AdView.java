// Stand-in for Google Mobile Ads (not served here): a banner's view. A load succeeds with a
// placeholder of the banner's size, a plain box marked "Ad"; the impression, and with it the paid
// event, comes once the loaded banner is on a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final PlaceholderAd ad = new PlaceholderAd(null) {
    };
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return ad.getOnPaidEventListener();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        ad.setOnPaidEventListener(listener);
    }

    public ResponseInfo getResponseInfo() {
        return ad.getResponseInfo();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored and the unit id is never checked, so every load succeeds. The SDK
     * instead throws when the size or unit id is unset before loadAd, and its loads can fail.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        PlaceholderAd.answer(() -> {
            loading = false;
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.DKGRAY);
            addView(label, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
            loaded = true;
            impressed = false;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (isAttachedToWindow()) {
                recordImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            recordImpression();
        }
    }

    private void recordImpression() {
        if (impressed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        ad.reportPaidEvent();
    }

    /**
     * Empty here, like resume; the SDK's pause and resume stop and restart the banner's own
     * processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
    }
}
