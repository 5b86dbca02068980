package san.identity

import android.content.Context

/** The device's advertising id; Play services' id provider is not in this build, so it is empty. */
object hasHBSucceed {
    @JvmStatic
    fun getGaid(context: Context): String = ""
}
