// Stand-in for the in-house SAN ad SDK (not in the checkout): a native ad, with its data once loaded.
package sanads;

import android.app.Activity;
import sanapi.SanNativeAdData;
import sanbase.SanAd;

public class SanNativeAdLoader extends SanAd {
    private final SanNativeAdData data = new SanNativeAdData(this);

    public SanNativeAdLoader(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public SanNativeAdData getNativeAdData() {
        return data;
    }
}
