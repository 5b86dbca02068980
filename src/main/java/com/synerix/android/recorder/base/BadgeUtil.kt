/*
 * Sets the launcher icon badge count for the two manufacturer names it recognizes, either through
 * a launcher content-provider call or through a badge broadcast. updateBadgeCount picks the route
 * from Build.MANUFACTURER and swallows any failure. The two setters are public, and when called
 * directly they let exceptions through.
 */
package com.synerix.android.recorder.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

object BadgeUtil {

    fun updateBadgeCount(context: Context, badgeCount: Int) {
        runCatching {
            // Matching uses the lowercased manufacturer string; any other value, or null, does
            // nothing.
            when (Build.MANUFACTURER?.lowercase()) {
                "huawei" -> setHuaweiBadge(context, badgeCount)
                "samsung" -> setBroadcastBadge(context, badgeCount)
            }
        }
    }

    fun setBroadcastBadge(context: Context, badgeCount: Int) {
        // On API 26 and later this returns before sending anything, so the broadcast route only
        // acts on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", badgeCount)
        intent.putExtra("badge_count_package_name", context.packageName)
        // This is the class of the package's launch activity. It is null when there is no launch
        // intent, and the null is still put into the extras.
        val launcher =
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent.putExtra(
            "badge_count_class_name",
            launcher?.component?.className
        )
        context.sendBroadcast(intent)
    }

    fun setHuaweiBadge(context: Context, badgeCount: Int) {
        val bundle = Bundle()
        bundle.putString("package", context.packageName)
        val launcher =
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        bundle.putString("class", launcher?.component?.className)
        bundle.putInt("badgenumber", badgeCount)
        // ContentResolver.call throws when no provider answers this URI, so this method throws on
        // such devices unless it is reached through updateBadgeCount.
        context.contentResolver.call(
            Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
            "change_badge",
            null,
            bundle
        )
    }
}
