/*
 * Loads and shows an interstitial ad through a lazily created ll.a_2 loader, whose m_2 callback
 * maps loader events to the base ad's load result and listener actions. innerLoad must run before
 * show, because show acts only when the loader exists and its z() is true. show then rechecks the
 * loader's context, readiness and expiry before launching FullScreenActivity with the loader's u
 * value.
 */
package com.brivatix.mads.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.mads.FullScreenActivity;
import com.brivatix.mads.base.BaseMadsAd;

import e2.e_2;

import fl.l_2;

import ll.a_2;

import qq.m_2;

import vq.c_2;

public class MadsInterstitialAd extends BaseMadsAd implements l_2 {
    private static final String TAG = "Mads.InterstitialAd";

    public a_2 mInterstitialLoader;

    public MadsInterstitialAd(@NonNull Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public c_2 getAdData() {
        if (mInterstitialLoader != null) {
            return mInterstitialLoader.k();
        }
        return null;
    }

    @Override
    public void innerLoad() {
        super.innerLoad();

        e_2.a(TAG, "#innerLoad()" + getPlacementId());

        a_2 loader = mInterstitialLoader;
        if (loader == null) {
            loader = new a_2(mContext, getAdInfo());
            mInterstitialLoader = loader;
        }
        // The callback methods map as follows: a means loaded, c impression, d closed, e clicked,
        // f show error and g load error, while b does nothing. It is set before j() so that load
        // events reach it.
        mInterstitialLoader.t = new m_2() {
            @Override
            public void a() {
                MadsInterstitialAd.this.onAdLoaded(new fl.c_2(getAdInfo(), MadsInterstitialAd.this));
                e_2.a(TAG, "#onInterstitialLoaded");

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                e_2.a(TAG, "#onInterstitialShown");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void d() {
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);

                e_2.a(TAG, "#onInterstitialDismissed");
            }

            @Override
            public void e() {
                e_2.a(TAG, "#onInterstitialClicked");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void f(AdError error) {
                e_2.a(TAG, "#onInterstitialShowError:" + error.getErrorMessage());

                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
            }

            @Override
            public void g(AdError adError) {
                MadsInterstitialAd.this.onAdLoadError(adError);
                e_2.a(TAG, "#onInterstitialFailed" + " errorCode=" + adError.getErrorMessage());

            }
        };
        mInterstitialLoader.j();
    }

    @Override
    public boolean isAdReady() {
        // This stays false until innerLoad has created the loader and the loader's z() reports an
        // ad.
        return mInterstitialLoader != null && mInterstitialLoader.z();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        e_2.a(TAG, "Interstitial show, isReady = " + isAdReady() + ", mSpotId = " + mSpotId);
        // When the ad is not ready, show returns with only the log line above, and no error
        // reaches the listener.
        if (isAdReady()) {
            a_2 loader = mInterstitialLoader;
            String errorMsg;
            // A null context is only logged. The not-ready and expired cases also report a show
            // error through the callback's f, which becomes AD_ACTION_IMPRESSION_ERROR.
            if (loader.a == null) {
                errorMsg = "context is null.";
            } else if (!loader.z()) {
                loader.t.f(new AdError(1001, "No ad to show!"));
                errorMsg = "ad is not ready.";
            } else if (loader.f()) {
                loader.t.f(AdError.AD_EXPIRED);
                errorMsg = "ad is expired.";
            } else {
                try {
                    // A successful launch returns here, so the error log at the end runs only for
                    // the failure branches that set errorMsg.
                    FullScreenActivity.o(loader.a, loader.u);
                    return;
                } catch (ActivityNotFoundException e) {
                    loader.t.f(new AdError(2001, "Activity not found - did you declare it in AndroidManifest.xml?"));
                    e_2.b("Mads.InterstitialLoader", "Activity not found - did you declare it in AndroidManifest.xml?");
                    return;
                } catch (Exception e) {
                    // Any other launch failure also reports error 2001, carrying the exception's
                    // message.
                    loader.t.f(new AdError(2001, e.getMessage()));
                    errorMsg = "Open interstitial activity error : " + e.getMessage();
                }
            }
            e_2.b("Mads.InterstitialLoader", errorMsg);
        }
    }

}
