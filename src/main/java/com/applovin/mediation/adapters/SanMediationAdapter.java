/*
 * Bridges AppLovin MAX mediation calls to the SAN ads SDK for banner/MREC, interstitial, rewarded
 * and native formats. Each load method builds a SAN ad object for the placement id taken from the
 * response parameters. It then attaches a load listener and an event listener that turn SAN
 * callbacks into the matching MAX listener calls, and only after that starts the load. Banner,
 * interstitial and rewarded objects are kept in fields so the show methods and onDestroy can reach
 * them, while the native loader lives only inside its own callbacks. SAN load errors go through
 * one code table into MAX errors, and native ads are wrapped in a MaxNativeAd subclass that
 * registers clickable views with the SAN data.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sanconfig.SanSdkConfig;

import sanads.SanBannerAd;
import sanads.SanBannerSize;
import sanads.SanInterstitialAd;
import sanads.SanNativeAdLoader;
import sanads.SanNativeAdView;
import sanads.SanRewardedVideoAd;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.brivatix.ads.AdError;

import sanapi.SanAdEventListener;
import sanapi.SanAdLoadListener;
import sanapi.SanNativeAdData;

import sanbase.SanAd;

import saninit.SanSdkInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import sanutils.SanSdkUtils;

public class SanMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {
    private static final String ADAPTER_VERSION = "11.7.1.0";
    /**
     * Most recent banner; each loadAdViewAd call replaces it, and onDestroy destroys whichever one
     * is held at that moment.
     */
    private SanBannerAd mSanBanner;
    /**
     * Most recent interstitial; showInterstitialAd shows it only while it is non-null and reports
     * ready.
     */
    private SanInterstitialAd mInterstitial;
    /**
     * Most recent rewarded ad, handled by showRewardedAd and onDestroy the same way as the
     * interstitial field.
     */
    private SanRewardedVideoAd mRewardedVideoAd;

    public SanMediationAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }


    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getSdkVersion() {
        // Reading the settings loads the SDK configuration class before the version is reported
        HashMap<String, String> settings = SanSdkConfig.settings;
        return "3.13.0.11";
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener) {
        // INITIALIZING is reported before any work, and a second call then reports the outcome:
        // success when the SDK was already initialized, failure on an exception, otherwise success
        // after init.
        try {
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZING, "SAN Ads try init");
            if (SanSdkUtils.isInitialized()) {
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, "SAN Ads already initialized");
                return;
            }
            // The application context, not the activity, is handed to init; consent is set only
            // after init returns and is skipped when init throws.
            SanSdkInitializer.init(activity.getApplicationContext());
            SanSdkInitializer.setUserConsent(activity, parameters.hasUserConsent());
        } catch (Exception exception) {
            log("Initializing SAN Ads has encountered an exception." + exception.getMessage());
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "Initializing SAN Ads has encountered an exception");
            return;
        }

        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, "SAN Ads initialized");
        log("SAN Ads initialized");
    }


    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters maxAdapterResponseParameters, final MaxAdFormat maxAdFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        // Creating the banner and wiring its listeners are posted through runOnUiThread, so this
        // work runs on the main thread even when the calling thread is another one.
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mPlacementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
                log("SanBanner Ads load mPlacementId = " + mPlacementId);
                // Overwrites the field without destroying an earlier banner; the load callback
                // below reads this field to hand its view to MAX.
                mSanBanner = new SanBannerAd(activity, mPlacementId);
                mSanBanner.adSize = getBannerAdSize(maxAdFormat);
                // Both listeners are set before load() is called so that the SAN callbacks from
                // that load already reach the MAX listener.
                mSanBanner.loadListener = new SanAdLoadListener() {
                    @Override
                    public void onAdLoaded(SanAd san) {
                        maxAdViewAdapterListener.onAdViewAdLoaded(mSanBanner.getAdView());
                    }

                    @Override
                    public void onAdLoadError(AdError error) {
                        // SAN error codes missing from the table in getMaxAdapterError arrive at
                        // MAX as INVALID_LOAD_STATE.
                        final MaxAdapterError adapterError = getMaxAdapterError(error);
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(adapterError);
                    }
                };
                mSanBanner.eventListener = new SanAdEventListener() {
                    @Override
                    public void onAdImpression() {
                        maxAdViewAdapterListener.onAdViewAdDisplayed();
                    }

                    @Override
                    public void onAdClicked() {
                        maxAdViewAdapterListener.onAdViewAdClicked();
                    }

                    @Override
                    public void onAdClosed(boolean b) {
                        maxAdViewAdapterListener.onAdViewAdHidden();
                    }

                    @Override
                    public void onAdCompleted() {

                    }

                    @Override
                    public void onAdImpressionError(AdError adError) {
                        maxAdViewAdapterListener.onAdViewAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                    }
                };
                mSanBanner.load();
            }
        });
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // Unlike the banner, the interstitial is created and loaded on whatever thread calls this
        // method.
        String mPlacementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        log("SanInterstitial Ads load mPlacementId = " + mPlacementId);

        mInterstitial = new SanInterstitialAd(activity, mPlacementId);
        mInterstitial.loadListener = new SanAdLoadListener() {
            @Override
            public void onAdLoaded(SanAd san) {
                maxInterstitialAdapterListener.onInterstitialAdLoaded();
            }

            @Override
            public void onAdLoadError(AdError error) {
                final MaxAdapterError adapterError = getMaxAdapterError(error);
                maxInterstitialAdapterListener.onInterstitialAdLoadFailed(adapterError);
            }

        };

        mInterstitial.eventListener = new SanAdEventListener() {
            @Override
            public void onAdImpression() {
                maxInterstitialAdapterListener.onInterstitialAdDisplayed();
            }

            @Override
            public void onAdClicked() {
                maxInterstitialAdapterListener.onInterstitialAdClicked();
            }

            @Override
            public void onAdClosed(boolean b) {
                maxInterstitialAdapterListener.onInterstitialAdHidden();
            }

            @Override
            public void onAdCompleted() {

            }

            @Override
            public void onAdImpressionError(AdError adError) {
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }

        };

        // Loading starts only after both listeners are in place.
        mInterstitial.load();
    }

    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, final MaxNativeAdAdapterListener maxNativeAdAdapterListener) {
        final String placementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        log("SanNative Ads load placementId = " + placementId);
        // The loader is a local variable, not a field, so onDestroy does not touch it and there is
        // no native show method using it.
        final SanNativeAdLoader sanNativeAdLoader = new SanNativeAdLoader(activity, placementId);
        sanNativeAdLoader.loadListener = new SanAdLoadListener() {
            @Override
            public void onAdLoaded(final SanAd adWrapper) {
                // A null or non-loader SanAd is reported as NO_FILL and logged, and no image fetch
                // is started.
                if (adWrapper == null) {
                    maxNativeAdAdapterListener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
                    log(MaxAdapterError.NO_FILL.getMessage());
                    return;
                }
                // This check is what makes the cast to SanNativeAdLoader inside the executor task
                // valid.
                if (!(adWrapper instanceof SanNativeAdLoader)) {
                    maxNativeAdAdapterListener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
                    log(MaxAdapterError.NO_FILL.getMessage());
                    return;
                }
                // The rest runs on the caching executor because waiting on the icon future blocks
                // the thread it runs on.
                getCachingExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        final SanNativeAdData sanNativeAdData = ((SanNativeAdLoader) adWrapper).getNativeAdData();
                        Drawable iconDrawable = null;
                        // Without a valid icon URL the drawable stays null and the ad is still
                        // delivered, only with an empty icon image.
                        if (AppLovinSdkUtils.isValidString(sanNativeAdData.getIconUrl())) {
                            log("Adding native ad icon (" + sanNativeAdData.getIconUrl() + ") to queue to be fetched");
                            final Future<Drawable> iconDrawableFuture = createDrawableFuture(sanNativeAdData.getIconUrl(), activity.getResources());
                            // The wait bound comes from BundleUtils.getInt with 10 as its default
                            // and is passed with TimeUnit.SECONDS, so by default the icon fetch
                            // waits at most 10 seconds.
                            final int imageTaskTimeoutMillis = BundleUtils.getInt("image_task_timeout_seconds", 10, null);
                            if (iconDrawableFuture != null) {
                                // A timeout, interruption or failed fetch is only logged, and the
                                // ad is still delivered without an icon rather than failing the
                                // load.
                                try {
                                    iconDrawable = iconDrawableFuture.get(imageTaskTimeoutMillis, TimeUnit.SECONDS);
                                } catch (Throwable t) {
                                    e("Image fetching tasks failed", t);
                                }
                            }
                        }
                        // Runs on the executor thread, so the native ad view is built and
                        // delivered off the main thread.
                        handleNativeAdLoaded(sanNativeAdData, iconDrawable, maxNativeAdAdapterListener, activity, maxAdapterResponseParameters.getServerParameters());
                    }
                });
            }

            @Override
            public void onAdLoadError(AdError error) {
                log("SanNative Ads onAdLoadError= " + placementId);
                final MaxAdapterError adapterError = getMaxAdapterError(error);
                maxNativeAdAdapterListener.onNativeAdLoadFailed(adapterError);
            }
        };
        sanNativeAdLoader.eventListener = new SanAdEventListener() {
            @Override
            public void onAdImpression() {
                // No extra info bundle is passed with the impression.
                maxNativeAdAdapterListener.onNativeAdDisplayed(null);
            }

            @Override
            public void onAdClicked() {
                maxNativeAdAdapterListener.onNativeAdClicked();
            }

            // Close, completion and impression errors have no handling for native ads here and are
            // dropped.
            @Override
            public void onAdClosed(boolean b) {
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdImpressionError(AdError adError) {
            }
        };
        sanNativeAdLoader.load();
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters maxAdapterResponseParameters, final Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        String mPlacementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        log("SanRewardedVideo Ads load mPlacementId = " + mPlacementId);
        mRewardedVideoAd = new SanRewardedVideoAd(activity, mPlacementId);
        // Same wiring as the interstitial; listeners are attached before load() at the end of the
        // method.
        mRewardedVideoAd.loadListener = new SanAdLoadListener() {
            @Override
            public void onAdLoaded(SanAd san) {
                maxRewardedAdapterListener.onRewardedAdLoaded();
            }

            @Override
            public void onAdLoadError(AdError error) {
                final MaxAdapterError adapterError = getMaxAdapterError(error);
                maxRewardedAdapterListener.onRewardedAdLoadFailed(adapterError);
            }
        };

        mRewardedVideoAd.eventListener = new SanAdEventListener() {
            @Override
            public void onAdImpression() {
                maxRewardedAdapterListener.onRewardedAdDisplayed();
            }

            @Override
            public void onAdClicked() {
                maxRewardedAdapterListener.onRewardedAdClicked();
            }

            @Override
            public void onAdClosed(boolean b) {
                maxRewardedAdapterListener.onRewardedAdHidden();
            }

            // Completion is the only source of a reward: MAX gets video-completed first and then
            // the default reward, so a close without completion yields only the hidden call.
            @Override
            public void onAdCompleted() {
                maxRewardedAdapterListener.onRewardedAdVideoCompleted();
                maxRewardedAdapterListener.onUserRewarded(MaxRewardImpl.createDefault());
            }

            @Override
            public void onAdImpressionError(AdError adError) {
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        };

        mRewardedVideoAd.load();
    }

    @Override
    public void onDestroy() {
        // Each stored ad is destroyed and its field nulled, so a later show call fails with
        // AD_NOT_READY instead of touching a destroyed object.
        if (mSanBanner != null) {
            mSanBanner.destroy();
            mSanBanner = null;
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // The null check covers a show before any load or after onDestroy; isReady covers an ad
        // object that exists but that SAN does not report as ready.
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
        } else {
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isReady()) {
            mRewardedVideoAd.show();
        } else {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    private SanBannerSize getBannerAdSize(final MaxAdFormat maxAdFormat) {
        // MREC maps to the SAN MREC size, and every other format, for example LEADER, falls back
        // to the standard BANNER size.
        if (maxAdFormat == MaxAdFormat.MREC) {
            return SanBannerSize.MREC;
        }
        return SanBannerSize.BANNER;
    }

    // Maps SAN SDK error codes to MAX adapter errors
    private MaxAdapterError getMaxAdapterError(final AdError error) {
        // Example: code 1003 returns NO_CONNECTION, while an unlisted code such as 1002 falls
        // through the switch to INVALID_LOAD_STATE.
        switch (error.getErrorCode()) {
            case 1001: {
                return MaxAdapterError.NO_FILL;
            }
            case 1003: {
                return MaxAdapterError.NO_CONNECTION;
            }
            case 2003: {
                return MaxAdapterError.NOT_INITIALIZED;
            }
            case 2000: {
                return MaxAdapterError.SERVER_ERROR;
            }
            case 2001: {
                return MaxAdapterError.INTERNAL_ERROR;
            }
        }
        return MaxAdapterError.INVALID_LOAD_STATE;
    }

    /**
     * A SanNativeAdView sized to fill its parent is bound to the SAN data, and it serves as the
     * media view whenever the data offers no media view of its own.
     */
    private void handleNativeAdLoaded(final SanNativeAdData nativeAdData, final Drawable iconDrawable, final MaxNativeAdAdapterListener adapterListener, final Activity activity, final Bundle extraInfo) {
        log("SanNative Ads load success ");
        MaxNativeAd.Builder builder = null;
        // The drawable is wrapped even when it is null, so the builder always receives an icon
        // object.
        final MaxNativeAd.MaxNativeAdImage icon = new MaxNativeAd.MaxNativeAdImage(iconDrawable);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final SanNativeAdView sanNativeAdView = new SanNativeAdView(activity);
        // The SAN view is used through its View type to set layout params and to serve as the
        // fallback media view.
        final View view = (View) sanNativeAdView;
        view.setLayoutParams(layoutParams);
        // Binding happens before the view can be handed to the builder as media, so the fallback
        // view already shows the ad data.
        sanNativeAdView.bindData(nativeAdData);
        final View adMediaView = nativeAdData.getAdMediaView();
        builder = new MaxNativeAd.Builder()
                .setTitle(nativeAdData.getTitle())
                .setAdFormat(MaxAdFormat.NATIVE)
                .setBody(nativeAdData.getContent())
                .setCallToAction(nativeAdData.getCallToAction())
                .setIcon(icon)
                .setMediaView(adMediaView != null ? adMediaView : view);
        // The SAN data travels with the MAX ad so prepareViewForInteraction can register clicks
        // with it later; no extra info bundle is passed.
        adapterListener.onNativeAdLoaded(new MaxSanNativeAd(builder, nativeAdData), null);
    }

    /**
     * MAX native ad that keeps the SAN data so it can register the clickable parts of the rendered
     * MAX view with SAN.
     */
    public static class MaxSanNativeAd extends MaxNativeAd {
        private final SanNativeAdData mNativeAd;

        public MaxSanNativeAd(final MaxNativeAd.Builder builder, final SanNativeAdData nativeAd) {
            super(builder);
            mNativeAd = nativeAd;
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            // The base preparation runs first, and only then are the clickable views gathered.
            super.prepareViewForInteraction(maxNativeAdView);
            final List<View> clickableViews = new ArrayList<View>();
            // A view is clickable only when its asset is present and the layout has that view; for
            // example an empty body or a layout without a body text view leaves the body out, and
            // the six checks are independent of each other.
            if (AppLovinSdkUtils.isValidString(getTitle()) && maxNativeAdView.getTitleTextView() != null) {
                clickableViews.add(maxNativeAdView.getTitleTextView());
            }
            if (AppLovinSdkUtils.isValidString(getAdvertiser()) && maxNativeAdView.getAdvertiserTextView() != null) {
                clickableViews.add(maxNativeAdView.getAdvertiserTextView());
            }
            if (AppLovinSdkUtils.isValidString(getBody()) && maxNativeAdView.getBodyTextView() != null) {
                clickableViews.add(maxNativeAdView.getBodyTextView());
            }
            if (AppLovinSdkUtils.isValidString(getCallToAction()) && maxNativeAdView.getCallToActionButton() != null) {
                clickableViews.add(maxNativeAdView.getCallToActionButton());
            }
            if (getIcon() != null && maxNativeAdView.getIconImageView() != null) {
                clickableViews.add(maxNativeAdView.getIconImageView());
            }
            if (getMediaView() != null && maxNativeAdView.getMediaContentViewGroup() != null) {
                clickableViews.add(maxNativeAdView.getMediaContentViewGroup());
            }
            // The list is built on the calling thread and handed to SAN prepare on the main
            // thread, with the two null arguments passed as they are.
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNativeAd.prepare(maxNativeAdView, clickableViews, null, null);
                }
            });
        }
    }
}
