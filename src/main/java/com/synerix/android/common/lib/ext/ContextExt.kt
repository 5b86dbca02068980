package com.synerix.android.common.lib.ext

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import com.synerix.android.recorder.base.app.AppPrefs

/** The app's shared preferences (AppPrefs' store), reached from any context. */
fun Context.asSp(): SharedPreferences = AppPrefs.getAppPrefs()

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
