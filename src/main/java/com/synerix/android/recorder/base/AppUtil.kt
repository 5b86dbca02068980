/*
 * Groups stateless Android helpers: turning file URIs into shareable content URIs, finding the
 * current process name through three fallbacks, checking whether a package is installed, opening
 * the chat screen, deciding from global config whether ads may show, and opening links or the
 * store listing. The link and store helpers reuse isPackageInstalled so they target the store app
 * only when it is present. They also swallow every start failure, while contactUs lets failures
 * reach its caller.
 */
package com.synerix.android.recorder.base

import android.app.ActivityManager
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.URLUtil
import appstate.ConfigHolder
import androidx.core.content.FileProvider
import com.synerix.android.screen.recorder.ui.chat.ChatActivity
import androidx.core.net.toFile

object AppUtil {
    /**
     * 将 file:// Uri 转换为 RFileProvider 提供的 Uri
     */
    @JvmStatic
    fun toShareableUri(context: Context, uri: Uri): Uri {
        val context1 = context.applicationContext
        // Only file: URIs are converted; content: and any other scheme come back unchanged, which
        // also keeps toFile from ever seeing a non-file URI.
        return if (URLUtil.isFileUrl(uri.toString())) {
            // The authority is the application package plus a fixed suffix, e.g. package
            // com.example gives com.example.RFileProvider, and it must match a FileProvider
            // declared under that authority.
            val authority = context1.packageName + ".RFileProvider"
            val file = uri.toFile()
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for that provider, and nothing here catches it.
            FileProvider.getUriForFile(context1, authority, file)
        } else {
            uri
        }
    }

    /**
     * Returns the first non-empty name it finds. It tries Application.getProcessName on API 28+,
     * then ActivityThread.currentProcessName by reflection, then the ActivityManager entry whose
     * pid equals this process's pid.
     */
    fun getProcessName2(cxt: Context): String? {
        var processName: String? = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName()
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName
        } else {
            try {
                val clazz = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader)
                val method = clazz.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                processName = method.invoke(null) as? String
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                processName = null
            }

            if(!TextUtils.isEmpty(processName)) {
                return processName
            } else {
                // Returns null when the service or its process list is unavailable.
                val manager = cxt.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
                val runningApps = manager.runningAppProcesses ?: return null
                val myPid = Process.myPid()
                // There is no break, so the last entry with this pid wins. If none matches, the
                // result is what the reflection step left: null after an exception, or an empty
                // string if that call returned one.
                for (proInfo in runningApps) {
                    if (proInfo.pid == myPid) {
                        processName = proInfo.processName
                    }
                }
                return processName
            }
        }
    }

    /**
     * 判断app是否安装
     *
     * @param context
     * @param packageName
     * @return true表示已安装
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // A missing package makes getApplicationInfo throw, and a null packageName fails at the !!
        // assertion; both are caught and give false.
        return try {
            val applicationInfo: ApplicationInfo? =
                context.packageManager.getApplicationInfo(packageName!!, 0)
            applicationInfo != null
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    /** Opens the support chat. */
    fun contactUs(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added and nothing is caught, so any failure to start the
        // chat screen reaches the caller.
        context.startActivity(Intent(context, ChatActivity::class.java))
    }

    fun canShowAd(): Boolean {
        val config = ConfigHolder.Holder.instance
        // Ads are allowed only when all three hold. A null adFreeState value counts as not
        // allowed, because null == false is false.
        return !StorageUtils.isPreferenceEnabled() && config.adFreeState.value == false && !config.adDisabled
    }

    @JvmStatic
    fun openAppTrackUrl(context: Context, appTrackUrl: String) {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(appTrackUrl))
            // The match is a case-sensitive substring test, so only Play web links are pinned to
            // the store app; other URLs go to whatever handles ACTION_VIEW.
            if (appTrackUrl.contains("play.google.com/store/apps", ignoreCase = false)) {
                if (isPackageInstalled(context, "com.android.vending")) {
                    i.setPackage("com.android.vending")
                }
            }
            // NEW_TASK lets a non-Activity context start the activity; any failure, including no
            // handler, is silently dropped.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        } catch (t: Throwable) { }
    }

    fun openStoreListing(context: Context) {
        try {
            // The market: URI is tried first. If nothing handles it, ActivityNotFoundException
            // switches to the https listing, and the outer catch hides any failure of that
            // fallback too.
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=YOUR_APP_ID"
                    )
                )
                if (isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                    )
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (ignore: Exception) {
        }
    }
}
