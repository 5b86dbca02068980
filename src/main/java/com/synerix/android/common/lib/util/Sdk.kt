package com.synerix.android.common.lib.util

import android.os.Build

/** The Android version the app runs on. */
val sdkInt: Int
    get() = Build.VERSION.SDK_INT
