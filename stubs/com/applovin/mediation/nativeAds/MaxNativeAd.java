// Stand-in for AppLovin MAX (not served here): a native ad that an adapter loaded, with its texts,
// icon and media view; prepared for a template view, it fills the template's views.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.view.View;
import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAd {
    private final Builder builder;

    public MaxNativeAd(Builder builder) {
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    /**
     * Always null in this stub, whose builder has no advertiser, unlike AppLovin MAX, whose
     * builder sets the advertiser that this returns.
     */
    public String getAdvertiser() {
        return null;
    }

    public String getBody() {
        return builder.body;
    }

    public String getCallToAction() {
        return builder.callToAction;
    }

    public MaxNativeAdImage getIcon() {
        return builder.icon;
    }

    public View getMediaView() {
        return builder.mediaView;
    }

    public void prepareViewForInteraction(MaxNativeAdView view) {
        view.getTitleTextView().setText(getTitle());
        view.getBodyTextView().setText(getBody());
        view.getCallToActionButton().setText(getCallToAction());
        if (getIcon() != null) {
            view.getIconImageView().setImageDrawable(getIcon().drawable);
        }
        if (getMediaView() != null && getMediaView().getParent() == null) {
            view.getMediaContentViewGroup().addView(getMediaView());
        }
    }

    /** An ad's image. */
    public static class MaxNativeAdImage {
        final Drawable drawable;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public static class Builder {
        String title;
        String body;
        String callToAction;
        MaxNativeAdImage icon;
        View mediaView;

        /**
         * The format is dropped in this stub, whereas AppLovin MAX's builder keeps it for the ad.
         */
        public Builder setAdFormat(MaxAdFormat format) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }
    }
}
