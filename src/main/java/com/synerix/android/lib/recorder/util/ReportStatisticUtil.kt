/*
 * Sends remaining storage as a single analytics event with a bucketed volume value.
 */
package com.synerix.android.lib.recorder.util

import analytics.Analytics

//每 100M一档
fun reportRemainingSpace(remainSpace: Long) {
    val sizeBytes = remainSpace / (100 * 1024 * 1024) * 100
    // Clamped to the range 100 to 1024: 350 MB gives 300, under 100 MB gives 100, and 5 GB gives
    // 1024.
    val reportSize = when {
        sizeBytes > 1000L -> 1024L
        sizeBytes < 100L -> 100L
        else -> sizeBytes
    }
    Analytics.onEvent("r_3_2record_start_remaining_space") {
        putLong("volume", reportSize)
    }
}
