/*
 * Forwards splash calls (listeners, preloading, showing, destroying) to the MBSplashHandler in
 * handler, and each does nothing while it is null; the class never creates one, so a caller
 * assigns handler first.
 */
package ads

import android.widget.RelativeLayout
import adapters.AppOpenAdAdapter
import com.mbridge.msdk.out.MBSplashHandler

class SplashAd {
    var handler: MBSplashHandler? = null

    fun setLoadListener(listener: AppOpenAdAdapter?) {
        handler?.setSplashLoadListener(listener)
    }

    fun setShowListener(listener: AppOpenAdAdapter?) {
        handler?.setSplashShowListener(listener)
    }

    fun destroy() {
        handler?.onDestroy()
    }

    fun show(container: RelativeLayout?) {
        handler?.show(container)
    }

    fun preLoad() {
        handler?.preLoad()
    }

    fun preLoadByToken(token: String) {
        handler?.preLoadByToken(token)
    }

}
