// Stand-in for the in-house SAN ad SDK (not in the checkout): hears an ad load.
package sanapi;

import com.brivatix.ads.AdError;
import sanbase.SanAd;

public interface SanAdLoadListener {
    void onAdLoaded(SanAd ad);

    void onAdLoadError(AdError error);
}
