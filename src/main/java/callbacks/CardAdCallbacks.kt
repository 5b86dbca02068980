package callbacks

import androidx.lifecycle.Observer
import app.ui.base.BasePage
import com.google.android.gms.ads.AdSize
import com.synerix.android.lib.recorder.ui.glance.CardAdFragment
import com.synerix.android.lib.recorder.ui.glance.VideoCreatingProgressFragment
import adplacement.AdPlacementUtil

/** Puts a loaded ad into the ad card, in place of any before it. */
private fun CardAdFragment.showAd(ad: BasePage) {
    val container = binding.adContainer
    container.removeAllViews()
    ad.addView(container, null)
}

/** The card's banner has loaded. */
class BannerAdObserver(private val fragment: CardAdFragment) : Observer<Pair<BasePage, Int>> {
    override fun onChanged(value: Pair<BasePage, Int>) = fragment.showAd(value.first)
}

/** The card's native ad (landscape) has loaded. */
class NativeAdObserver(private val fragment: CardAdFragment) : Observer<BasePage> {
    override fun onChanged(value: BasePage) = fragment.showAd(value)
}

/** Asks for the card's native ad and hands it to the card once loaded. */
class AdLoadCallback(private val fragment: CardAdFragment) : com.synerix.android.recorder.base.ad.AdLoadCallback {
    override fun getPlacement() = "recording_video_saved"

    override fun getAdSize(): AdSize? = null

    override fun onAdLoaded(page: BasePage, key: Int) = fragment.nativeAdLiveData.postValue(page)
}

/** The creating step's interstitial is closed: the step ends. */
class AdCloseListener(private val fragment: VideoCreatingProgressFragment) : AdPlacementUtil {
    override fun onAdLoaded(ad: BasePage) = Unit

    override fun onAdClosed() = VideoCreatingProgressFragment.dismissFragment(fragment)
}
