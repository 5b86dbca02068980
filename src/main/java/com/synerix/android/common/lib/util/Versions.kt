/*
 * True on Android releases before 8.0 (API 26).
 */
package com.synerix.android.common.lib.util

import android.os.Build

fun isBelowO() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
