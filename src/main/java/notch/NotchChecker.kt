package notch

import android.os.Build
import android.view.Window

/**
 * Tells whether the screen has a notch: on Android 9 and later from the window's display cutout;
 * older devices are unsupported.
 */
class NotchChecker private constructor() {
    var unsupported = false
    var notchScreen: NotchScreen? = null
    var notchResult: Boolean? = null

    fun interface NotchScreen {
        fun hasNotch(window: Window): Boolean
    }

    fun initNotchScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchScreen = NotchScreen { window -> window.decorView.rootWindowInsets?.displayCutout != null }
        }
    }

    companion object {
        private val instance = NotchChecker()

        @JvmStatic
        fun getInstance(): NotchChecker = instance
    }
}
