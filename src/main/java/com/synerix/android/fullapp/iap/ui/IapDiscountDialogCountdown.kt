/*
 * Drives the discount dialog's countdown in a suspend loop, writing the remaining hours, minutes,
 * seconds and tenths into its binding, then dismisses the dialog.
 */
package com.synerix.android.fullapp.iap.ui

import kotlinx.coroutines.delay

private const val DAY = 86_400_000L

// Counts down the 24 hours since countdownTimestamp, refreshing every 100 ms, then dismisses the dialog.
internal suspend fun IapDiscountDialog.startCountdown() {
    var time: Long = System.currentTimeMillis() - countdownTimestamp
    // A countdownTimestamp in the future or more than a day old fails this range, so the dialog
    // closes at once.
    if (time in 0..DAY) {
        do {
            val leftTime = DAY - time
            val totalTime = leftTime / 1000
            val totalMin = totalTime / 60
            val hour = totalMin / 60
            val min = totalMin % 60
            val second = totalTime % 60
            // Example: leftTime 3,723,456 ms shows 01:02:03 with a tenths digit of 4.
            val msec = leftTime % 1000 / 100
            binding.hours.text = String.format("%02d", hour)
            binding.minutes.text = String.format("%02d", min)
            binding.seconds.text = String.format("%02d", second)
            binding.millis.text = "$msec"
            delay(100)
            time += 100
        } while (time in 0..DAY)
    }
    dismissAllowingStateLoss()
}
