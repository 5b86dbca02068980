// Stand-in for the in-house SAN ad SDK (not in the checkout): hears what an ad does on screen.
package sanapi;

import com.brivatix.ads.AdError;

public interface SanAdEventListener {
    void onAdImpression();

    void onAdClicked();

    void onAdClosed(boolean completed);

    void onAdCompleted();

    void onAdImpressionError(AdError error);
}
