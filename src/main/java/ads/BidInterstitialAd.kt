/*
 * Wraps an MBBidNewInterstitialHandler that init creates; until init runs, setVideoListener and
 * loadBid do nothing, so init must come first, and loadBid loads the ad from a bid token.
 */
package ads

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener as ItemClickListener
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler

class BidInterstitialAd {
    var handler: MBBidNewInterstitialHandler? = null

    fun init(context: Context, placementId: String, adUnitId: String) {
        handler = MBBidNewInterstitialHandler(context, placementId, adUnitId)
    }

    fun setVideoListener(listener: ItemClickListener?) {
        handler?.setInterstitialVideoListener(listener)
    }

    fun loadBid(bidToken: String) {
        handler?.loadFromBid(bidToken)
    }

}
