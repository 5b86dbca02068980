/*
 * Hosts an ad card that shows a native ad in landscape and an adaptive banner in other
 * orientations. Both kinds reach the screen through LiveData: native ads are posted into
 * nativeAdLiveData, and banner ads arrive through postBannerAd as an ad-and-index pair.
 * onViewCreated starts loading and then attaches both observers to the view lifecycle. refreshAd
 * reruns that path with forceNewAd set, so the native ad kept in nativeAdLiveData is skipped and a
 * new one is fetched.
 */
package com.synerix.android.lib.recorder.ui.glance

import app.ui.base.BasePage as LoadedAd
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.synerix.android.recorder.base.BaseFragment
import callbacks.AdLoadCallback
import callbacks.BannerAdObserver
import callbacks.NativeAdObserver
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenOrientation as getOrientation
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.recorder.base.ad.BannerAdAgent
import com.synerix.android.recorder.base.ad.BannerAdListener
import com.google.android.gms.ads.AdSize
import databinding.CardAdBinding

class CardAdFragment : BaseFragment(), BannerAdListener {
    lateinit var binding: CardAdBinding
    /**
     * Cleared by clearAds, refreshAd and onDestroyView.
     */
    private val adCache = mutableMapOf<Any, Any?>()
    /**
     * Holds the banner ad together with the index passed to postBannerAd.
     */
    private val bannerAdLiveData = MutableLiveData<Pair<LoadedAd, Int>>()
    /**
     * Keeps the last native ad after the view is gone, so a recreated view can reuse it.
     */
    val nativeAdLiveData = MutableLiveData<LoadedAd>()
    private val density by lazy {
        resources.displayMetrics.density
    }
    private val bannerAdObserver by lazy { BannerAdObserver(this) }
    private val nativeAdObserver by lazy { NativeAdObserver(this) }
    /**
     * True only for the duration of the onViewCreated call made by refreshAd.
     */
    private var forceNewAd = false

    companion object {
        const val ZERO = 0
    }

    override fun getAdSize(): AdSize? {
        when (getOrientation(requireActivity())) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // Screen width minus 5dp and 12dp margins on both sides, in dp
                val screenWidth =  resources.displayMetrics.widthPixels
                // Worked example: 1080 px wide at density 3 gives (1080 - 30 - 72) / 3 = 326 dp.
                val adWidth = (screenWidth - 2 * 5 * density - 2 * 12 * density) / density
                // The height keeps a 300:250 ratio using integer math, so 326 dp wide gives 81500
                // / 300 = 271 dp. Landscape returns null.
                return AdSize.getInlineAdaptiveBannerAdSize(adWidth.toInt(), adWidth.toInt() * 250 / 300)
            }
            else -> return null
        }
    }

    override fun clearAds() {
        adCache.clear()
    }

    override fun postBannerAd(ad: LoadedAd, index: Int) {
        // postValue can be called off the main thread, and the observer receives the pair on the
        // main thread.
        bannerAdLiveData.postValue(Pair(ad, index))
    }

    override fun getPlacement(): String = "recording"

    /** Loads a new ad into the card, as when it was made. */
    fun refreshAd() {
        clearAds()
        // If the view has not been created or is already destroyed, only the cache is cleared.
        val currentView = view ?: return
        forceNewAd = true
        onViewCreated(currentView, null)
        // The flag is reset right away, so later view creations reuse the held native ad again.
        forceNewAd = false
    }

    private fun observeAds() {
        bannerAdLiveData.observe(viewLifecycleOwner, bannerAdObserver)
        nativeAdLiveData.observe(viewLifecycleOwner, nativeAdObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardAdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (getOrientation(requireActivity())) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (!RRemoteConfigUtil.shouldSkipAd("recording_video_saved")) {
                    // takeUnless returns null while forceNewAd is true, which forces the fetch
                    // branch.
                    val cachedAd = nativeAdLiveData.getValue().takeUnless { forceNewAd }
                    if (cachedAd != null) {
                        // Posts the held ad again so the observers registered below display it on
                        // the new view.
                        nativeAdLiveData.postValue(cachedAd)
                    } else {
                        val adShow = AdShow(
                            requireActivity(),
                            listOf("recording_video_saved"),
                            listOf(1)
                        )
                        // An ad that is already loaded is shown at once; otherwise an asynchronous
                        // load is started with this fragment's callback.
                        val loadedAd = adShow.getLoadedAd(true)
                        if (loadedAd != null) {
                            nativeAdLiveData.postValue(loadedAd)
                        } else {
                            adShow.loadAd(AdLoadCallback(this))
                        }
                    }
                }
            }
            else -> {
                BannerAdAgent(requireActivity(), this).load()
            }
        }
        // Observers are registered with the view lifecycle as owner, after either load path has started.
        observeAds()
    }

}
