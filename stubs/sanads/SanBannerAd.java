// Stand-in for the in-house SAN ad SDK (not in the checkout): a banner ad, a plain view marked "Ad".
package sanads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import sanbase.SanAd;

public class SanBannerAd extends SanAd {
    public SanBannerSize adSize = SanBannerSize.BANNER;
    private TextView adView;

    public SanBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void load() {
        adView = new TextView(context);
        adView.setText("Ad");
        adView.setMinHeight(adSize == SanBannerSize.MREC ? 250 : 50);
        trackImpression(adView);
        super.load();
    }

    public View getAdView() {
        return adView;
    }
}
