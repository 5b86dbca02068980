/*
 * Loads and shows a banner ad through a lazily created e_2 loader, and relays the loader's events
 * to the base ad's listener. innerLoad sizes the loader's container view, installs a callback and
 * starts loading with j(). Only the callback's showSuccess sets mAdView, so getAdView and
 * isAdReady report an ad only after the loader has shown one. destroy drops the view reference,
 * clears the container and calls the loader's t.a() cleanup.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatix.ads.AdError;
import com.brivatix.ads.AdFormat;
import com.brivatix.ads.base.IAdListener;
import com.brivatix.mads.base.BaseMadsAd;

import fl.i_2;

import java.util.Objects;

import nr.x_2;

public class MadsBannerAd extends BaseMadsAd implements i_2 {
    private static final String TAG = "Mads.BannerAd";

    /**
     * This size is used unless the placement's ad info supplies its own size in innerLoad.
     */
    private el.b_2 mAdSize = el.b_2.c;
    public e_2 mBannerLoader;
    a_2 mAdView;

    public MadsBannerAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView = null;
        }
        if (mBannerLoader != null) {
            if (mBannerLoader.k() != null) {
                zp.b_2.f();
                zp.b_2.e(mBannerLoader.k().w0().a);
            }

            // Removing the container's children detaches the shown banner. mAdView was already
            // cleared, so getAdView returns null afterwards.
            mBannerLoader.u.removeAllViews();
            if (mBannerLoader.t != null) {
                mBannerLoader.t.a();
            }
        }

    }

    @Override
    public vq.c_2 getAdData() {
        if (mBannerLoader != null) {
            return mBannerLoader.k();
        }
        return null;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    public el.b_2 getAdSize() {
        return mAdSize;
    }

    public void setAdSize(el.b_2 adSize) {
        mAdSize = adSize;
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    public void innerLoad() {
        super.innerLoad();

        e2.e_2.a(TAG, "#innerLoad()" + getPlacementId());

        // A size from ad info overrides any size set earlier with setAdSize.
        if (getAdInfo().j != null) {
            setAdSize(getAdInfo().j);
        }

        // The loader is kept across loads, so a second innerLoad reuses the same container and
        // replaces only its size and callback.
        if (mBannerLoader == null) {
            mBannerLoader = new e_2(mContext, getAdInfo());
        }

        e_2 bannerLoader = mBannerLoader;

        el.b_2 adSize = mAdSize;
        bannerLoader.v = adSize;

        int width = x_2.o(adSize.a);
        int height = x_2.o(adSize.b);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        bannerLoader.u.setLayoutParams(layoutParams);

        // The callback is installed before j(), so events raised while loading reach it.
        bannerLoader.w = new a_2.a_3() {
            @Override
            public void showSuccess() {
                MadsBannerAd.this.mAdView = bannerLoader.u;
                onAdLoaded(new fl.c_2(getAdInfo(), MadsBannerAd.this));
                e2.e_2.a(TAG, "#onBannerShown");
            }

            @Override
            public void onAdClicked() {
                e2.e_2.a(TAG, "#onBannerClicked");
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void showError(AdError adError) {
                e2.e_2.a(TAG, "#onBannerShowError:" + adError.getErrorMessage());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
            }

            @Override
            public void onLoadError(AdError adError) {
                onAdLoadError(adError);

                e2.e_2.a(TAG, "#onBannerFailed" + " errorCode=" + adError.getErrorMessage());
            }
        };
        bannerLoader.j();

        Objects.requireNonNull(mAdSize);
        Objects.requireNonNull(mAdSize);
    }

    @Override
    public boolean isAdReady() {
        // Expiry is checked first, so an expired banner reports not ready even while its view is
        // still held.
        if (mBannerLoader.f()) {
            e2.e_2.a(TAG, "This Ad is Expired.");
            return false;
        }
        return mAdView != null;
    }
}
