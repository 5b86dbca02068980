/*
 * Builds activity PendingIntents that replace the extras of an existing matching one through
 * FLAG_UPDATE_CURRENT. From API 23 on they are also marked immutable, since Android 12 and later
 * reject PendingIntents without a mutability flag.
 */
package com.synerix.android.recorder.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentUtil {

    fun getActivityPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }
}
