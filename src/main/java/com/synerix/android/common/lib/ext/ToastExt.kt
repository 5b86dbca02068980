package com.synerix.android.common.lib.ext

import android.widget.Toast

/** Shows the toast; a window that can no longer take it (a finishing screen) drops it. */
fun Toast.safeShow() {
    runCatching { show() }
}
