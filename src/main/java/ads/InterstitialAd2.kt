/*
 * Wraps an MBNewInterstitialHandler that init creates; until init runs, setVideoListener and load
 * do nothing, so init must be called before them.
 */
package ads

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener as ItemClickListener
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler

class InterstitialAd2 {
    var handler: MBNewInterstitialHandler? = null

    fun init(context: Context, placementId: String, adUnitId: String) {
        handler = MBNewInterstitialHandler(context, placementId, adUnitId)
    }

    fun setVideoListener(listener: ItemClickListener?) {
        handler?.setInterstitialVideoListener(listener)
    }

    fun load() {
        handler?.load()
    }

}
