package appinfo

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import appcontext.AppContextHolder

/** Facts about this build: its flavor and the version that the package manager reports. */
object AppInfo {

    /** This build is the full app (FullApp), not the lite one. */
    const val isLite = false

    val isStandardFlavor: Boolean
        get() = !isLite

    val versionName: String
        get() = packageInfo().versionName.orEmpty()

    val versionCode: Int
        get() = packageInfo().let {
            if (Build.VERSION.SDK_INT >= 28) it.longVersionCode.toInt() else @Suppress("DEPRECATION") it.versionCode
        }

    /** True in a debuggable build. */
    fun isDebugMode(): Boolean =
        AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    private fun packageInfo(): PackageInfo {
        val context = AppContextHolder.context
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }
}
