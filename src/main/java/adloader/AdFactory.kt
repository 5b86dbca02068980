package adloader

import android.content.Context
import com.synerix.android.admob.ad.AdWrapper
import com.synerix.android.admob.ad.AdmobInterstitialAd
import com.synerix.android.admob.ad.AdmobRewardedAd
import com.synerix.android.admob.ad.AppOpenAdManager
import com.synerix.android.admob.ad.NativeAd

/** Makes the AdMob ad of a type (0 interstitial, 1 native, 2 rewarded, 5 app-open) for a unit. */
object AdFactory {
    @JvmStatic
    fun create(context: Context, type: Int, id: String): AdWrapper? = when (type) {
        0 -> AdmobInterstitialAd(context, id)
        1 -> NativeAd(context, id)
        2 -> AdmobRewardedAd(context, id)
        5 -> AppOpenAdManager(context, id)
        else -> null
    }
}
