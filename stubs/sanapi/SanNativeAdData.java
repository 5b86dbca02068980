// Stand-in for the in-house SAN ad SDK (not in the checkout): what a native ad shows: a plain title marked "Ad", with no
// icon or media of its own. Prepared on a view, it hears its clicks and its impression.
package sanapi;

import android.view.View;
import java.util.List;
import sanbase.SanAd;

public class SanNativeAdData {
    private final SanAd ad;

    public SanNativeAdData(SanAd ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getContent() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public View getAdMediaView() {
        return null;
    }

    public void prepare(View adView, List<View> clickableViews, List<View> creativeViews, View.OnClickListener listener) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> ad.eventListener.onAdClicked());
        }
        ad.trackImpression(adView);
    }
}
