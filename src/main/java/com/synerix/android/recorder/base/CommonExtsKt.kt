/*
 * Window helpers that switch the system bars between hidden and shown while the content stays laid
 * out full screen. Also launchers for sharing, the feedback screen and a store page.
 * shareWithSender keeps one file-level timestamp so it can drop taps that come within a second of
 * the last attempt. shareWithSender and openStorePage catch launch failures instead of throwing
 * them.
 */
package com.synerix.android.recorder.base

import com.synerix.android.recorder.base.RecLogger as LogUtil
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.synerix.android.lib.feedback.FeedbackActivity
import share.ShareData
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Hides both bars with plain IMMERSIVE, so one swipe from an edge brings them back to stay. The
 * layout flags keep content under the bars so it does not jump.
 */
fun Context.hideSystemUi(w: Window) {
    w.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

/** As hideSystemUi, with the bars coming back only for a moment after a swipe from an edge. */
fun Context.hideSystemUiSticky(w: Window) {
    w.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

fun Context.showSystemUi(w: Window) {
    // Drops only the hide flags: the bars reappear while the layout flags keep content drawn
    // beneath them.
    w.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

/** When shareWithSender last ran, in milliseconds. */
private var lastShareTime = 0L

fun shareWithSender(ctx: Context, d: ShareData, sender: IntentSender?, extraText: String?): Boolean {
    // Ignore repeated share requests within one second
    if (System.currentTimeMillis() - lastShareTime < 1000) {
        return false
    }
    // The stamp is taken before the uri check, so even a share that fails or has no uris blocks
    // the next second.
    lastShareTime = System.currentTimeMillis()
    return try {
        val shareUris = d.uris
        if (shareUris.isNullOrEmpty()) {
            return false
        }
        shareUris.size

        val sendIntent = Intent()
        sendIntent.type = d.mimeType
        sendIntent.action = Intent.ACTION_SEND
        // Only the first uri is sent, since ACTION_SEND carries one stream.
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareUris[0])
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read the content uri in this intent.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (!TextUtils.isEmpty(extraText)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, extraText)
        }
        if (d.useChooser) {
            // The sender, when one is given, is notified of the target the user picks.
            val i = Intent.createChooser(
                sendIntent, "Share", sender
            )
            // Starting an activity from a non-activity context needs a new task.
            if (ctx !is Activity) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(i)
        } else {
            if (ctx !is Activity) {
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(sendIntent)
        }
        true
    } catch (e: Exception) {

        LogUtil.errorWithThrowable("CommonExts", { "shareWithSender failed" }, e)
        false
    }
}

fun openFeedback(ctx: Context) {
    val intent = Intent(ctx, FeedbackActivity::class.java)
    // Opens the feedback screen preset to one star, with image upload allowed for up to 3 images.
    intent.putExtra("stars", 1)
    intent.putExtra("primary_color", ContextCompat.getColor(ctx, R.color.themeColor))
    intent.putExtra("key_upload_image", true)
    intent.putExtra("key_img_max_count", 3)
    intent.putExtra("feedback_action_submit", false)
    intent.putExtra("feedback_discord_url", "https://discord.gg/example")
    ctx.startActivity(intent)
}

fun openStorePage(context: Context?, url: String) {
    if (context == null) {
        return
    }
    try {
        val uri = Intent(Intent.ACTION_VIEW)
        uri.data = Uri.parse(url)
        uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val appContext = AppContextHolder.context
        // Prefer the Play Store app when it is installed
        val isGPAvailable = try {
            // GET_UNINSTALLED_PACKAGES also matches a store app that was removed but kept its
            // data.
            appContext.packageManager.getApplicationInfo(
                "com.android.vending",
                PackageManager.GET_UNINSTALLED_PACKAGES
            ) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (isGPAvailable) {
            uri.setPackage("com.android.vending")
        }
        context.startActivity(uri)
    } catch (e: ActivityNotFoundException) {
        // If the store app cannot handle the url, this retries with the same url and no package,
        // so any handler can open it.
        try {
            val appStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(appStoreIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    } catch (e: NullPointerException) {
        e.printStackTrace()
    }
}
