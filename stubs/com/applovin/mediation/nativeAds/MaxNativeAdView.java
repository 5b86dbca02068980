// Stand-in for AppLovin MAX (not served here): the template view of a native ad: title, advertiser,
// body, call-to-action button, icon and a frame for the ad's media.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends LinearLayout {
    private final TextView title;
    private final TextView advertiser;
    private final TextView body;
    private final Button callToAction;
    private final ImageView icon;
    private final FrameLayout media;

    /**
     * The views are laid out in code, with no binder or template, unlike AppLovin MAX's view,
     * which is laid out from one.
     */
    public MaxNativeAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(icon = new ImageView(context));
        addView(title = new TextView(context));
        addView(advertiser = new TextView(context));
        addView(body = new TextView(context));
        addView(media = new FrameLayout(context));
        addView(callToAction = new Button(context));
    }

    public TextView getTitleTextView() {
        return title;
    }

    public TextView getAdvertiserTextView() {
        return advertiser;
    }

    public TextView getBodyTextView() {
        return body;
    }

    public Button getCallToActionButton() {
        return callToAction;
    }

    public ImageView getIconImageView() {
        return icon;
    }

    public FrameLayout getMediaContentViewGroup() {
        return media;
    }
}
