// Part of the Google Mobile Ads stand-in (not served here): what every placeholder ad shares. No ad
// server is reached: a load answers on the main thread, as the SDK's loads do, with a plain ad marked
// "Ad"; an impression reports the ad's paid event, of no value, since a placeholder earns nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class PlaceholderAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;

    protected PlaceholderAd(String adUnitId) {
        this(adUnitId, null);
    }

    /** An ad that the mediation adapter of that class served. */
    protected PlaceholderAd(String adUnitId, String mediationAdapterClassName) {
        this.adUnitId = adUnitId;
        responseInfo = new ResponseInfo(mediationAdapterClassName);
    }

    /** Runs a load's answer on the main thread, after the caller's own work. */
    public static void answer(Runnable answer) {
        MAIN.post(answer);
    }

    protected static void answerAfter(Runnable answer, long delayMs) {
        MAIN.postDelayed(answer, delayMs);
    }

    protected static void cancelAnswer(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** The ad made an impression: its paid event follows. */
    protected void reportPaidEvent() {
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0));
        }
    }
}
