package bridge

import com.synerix.android.recorder.base.app.AppPrefs

/**
 * Device facts that the screens share. notchStatus: -1 while not resolved, 0 no notch, 1 notch;
 * MainDelayedTask resolves it once and stores it under "notch_status".
 */
class MediaBridge {
    var notchStatus: Int = AppPrefs.getAppPrefs().getInt("notch_status", -1)

    fun state(): Int = notchStatus

    object Holder {
        val instance = MediaBridge()
    }
}
