/*
 * Abstract data binding base for the settings screen. It holds the banner pager, the banner and
 * house ad frames, two icons, a top frame, the settings and banner containers, and a tip text. A
 * subclass builds it with views from a mapped slot array, and the constructor assigns each one to
 * the field of the same name in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.view.banner.BannerViewPager;

public abstract class SettingsBaseBinding extends ViewDataBinding {
    @NonNull
    public final BannerViewPager bannerPager;
    @NonNull
    public final FrameLayout flBanner;
    @NonNull
    public final FrameLayout flHouseAd;
    @NonNull
    public final ImageView ivBugHunter;
    @NonNull
    public final ImageView ivVip;
    @NonNull
    public final LinearLayout settingsTopFrame;
    @NonNull
    public final FrameLayout flSettingsContainer;
    @NonNull
    public final FrameLayout flBannerContainer;
    @NonNull
    public final TextView tipTextView;

    /**
     * The nine views are stored in the order given. A subclass must pass each slot in the position
     * of the field it is meant for, because the types alone cannot catch a FrameLayout put in
     * another FrameLayout's place.
     */
    public SettingsBaseBinding(Object bindingComponent, View view, BannerViewPager bannerPager, FrameLayout flBanner,
            FrameLayout flHouseAd, ImageView ivBugHunter, ImageView ivVip, LinearLayout settingsTopFrame,
            FrameLayout flSettingsContainer, FrameLayout flBannerContainer, TextView tipTextView) {
        // The view and the component are passed up to ViewDataBinding before any field is
        // assigned.
        super(view, 0, bindingComponent);
        this.bannerPager = bannerPager;
        this.flBanner = flBanner;
        this.flHouseAd = flHouseAd;
        this.ivBugHunter = ivBugHunter;
        this.ivVip = ivVip;
        this.settingsTopFrame = settingsTopFrame;
        this.flSettingsContainer = flSettingsContainer;
        this.flBannerContainer = flBannerContainer;
        this.tipTextView = tipTextView;
    }
}
