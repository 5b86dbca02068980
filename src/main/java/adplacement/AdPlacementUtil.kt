package adplacement

import app.ui.base.BasePage

/** Hears an ad that a placement asked for: that it loaded, and that its full screen closed. */
interface AdPlacementUtil {
    fun onAdLoaded(ad: BasePage)

    fun onAdClosed() {}
}
